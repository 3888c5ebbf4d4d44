package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A small simplex over LinearRows. Each added row is solved for one of its variables (its key)
 * and substituted into the others; minimize() first makes every restricted key non-negative and
 * then lowers the weighted error terms of the goal row.
 */
public class LinearSystem {
    static boolean DEBUG = false;

    /**
     * A row as the system uses it; LinearRow is the one implementation.
     */
    interface RowOps {
        SolverVariable getPivotCandidate(LinearSystem system, boolean[] favorites);

        void initFrom(RowOps rowOps);

        void updateFromStrength(SolverVariable variableStrength);

        void clear();

        SolverVariable getKey();

        boolean isEmpty();
    }

    final ObjectPools cache = new ObjectPools();
    LinearRow[] rows = new LinearRow[32];
    int rowCount = 0;
    /**
     * Set by rows left without terms while DEBUG is on.
     */
    boolean needsReset = false;

    private int variableCount = 0;
    private final ArrayList<SolverVariable> pooledVariables = new ArrayList<>();
    private final LinearRow goal = new LinearRow(cache);

    /**
     * Returns the anchor's variable, registering it with this system if reset() dropped it.
     */
    public SolverVariable createObjectVariable(ConstraintAnchor anchor) {
        if (anchor.solverVariable == null) {
            anchor.solverVariable = new SolverVariable(SolverVariable.VariableType.UNRESTRICTED, anchor.toString());
        }
        SolverVariable variable = anchor.solverVariable;
        if (variable.id == -1 || variable.id > variableCount || cache.cacheEntries[variable.id] != variable) {
            variable.reset();
            register(variable);
        }
        return variable;
    }

    public SolverVariable createErrorVariable(int strength, String prefix) {
        SolverVariable variable = acquireVariable(SolverVariable.VariableType.ERROR, prefix);
        variable.strength = strength;
        goal.updateFromStrength(variable);
        return variable;
    }

    public LinearRow createRow() {
        LinearRow row = cache.requestPool.getSelection();
        if (row == null) {
            row = new LinearRow(cache);
        } else {
            row.reset();
        }
        return row;
    }

    /**
     * a = b + margin; a strength above 0 makes it a preference of that strength.
     */
    public void addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        LinearRow row = createRow().addTwoWithConstant(a, b, margin);
        if (strength > 0) {
            row.addSingleError(this, strength);
        }
        addRow(row);
    }

    /**
     * variable = value; a strength above 0 makes it a preference of that strength.
     */
    public void addEquality(SolverVariable variable, int value, int strength) {
        LinearRow row = createRow().setSingleConstant(variable, value);
        if (strength > 0) {
            row.addSingleError(this, strength);
        }
        addRow(row);
    }

    /**
     * Places a..d by bias between b and c: (1 - bias) * (a - b - marginA) = bias * (c - d - marginB).
     */
    public void addCentering(SolverVariable a, SolverVariable b, int marginA, float bias, SolverVariable c, SolverVariable d, int marginB, int strength) {
        LinearRow row = createRow().initFromRatio(a, b, marginA, bias, c, d, marginB);
        if (strength > 0) {
            row.addSingleError(this, strength);
        }
        addRow(row);
    }

    /**
     * Solves the row for one of its variables and substitutes it into the rows already held. A row
     * that reduces to nothing is dropped, as is one that reduces to a non-zero constant.
     */
    public void addRow(LinearRow row) {
        if (!row.done) {
            row.resolveSubstitutions(this);
            if (row.isEmpty()) {
                release(row);
                return;
            }
            row.makeConstantPositive();
            if (row.tryPivot(this)) {
                // Only restricted terms with non-negative coefficients are left: solve for the first
                // and let minimize() restore feasibility.
                if (row.variables.size() == 0) {
                    release(row);
                    return;
                }
                row.pivot(row.variables.getVariable(0));
            }
            if (row.key == null) {
                release(row);
                return;
            }
        }
        if (rowCount == rows.length) {
            rows = Arrays.copyOf(rows, rows.length * 2);
        }
        rows[rowCount] = row;
        row.key.rowIndex = rowCount;
        rowCount++;
        row.key.updateReferences(this, row);
    }

    public void minimize() {
        goal.resolveSubstitutions(this);
        enforceFeasibility();
        optimize();
        computeValues();
    }

    /**
     * The value of the anchor's variable, rounded to the nearest int; 0 for an anchor not in the
     * system.
     */
    public int getObjectVariableValue(ConstraintAnchor anchor) {
        SolverVariable variable = anchor.solverVariable;
        if (variable != null) {
            return (int) (variable.computedValue + 0.5f);
        }
        return 0;
    }

    /**
     * Drops every row and variable; anchors keep theirs and register them again when reused.
     */
    public void reset() {
        for (int i = 1; i <= variableCount; i++) {
            SolverVariable variable = cache.cacheEntries[i];
            if (variable != null) {
                variable.reset();
            }
            cache.cacheEntries[i] = null;
        }
        for (SolverVariable variable : pooledVariables) {
            cache.cacheEntryPool.select(variable);
        }
        pooledVariables.clear();
        for (int i = 0; i < rowCount; i++) {
            release(rows[i]);
            rows[i] = null;
        }
        rowCount = 0;
        variableCount = 0;
        goal.reset();
        needsReset = false;
    }

    /**
     * Dual simplex: while a restricted key has a negative value, pivots its row on the term that
     * raises the goal least.
     */
    private void enforceFeasibility() {
        for (int tries = 0; tries < 2 * (variableCount + 1); tries++) {
            int pivotRow = -1;
            SolverVariable entering = null;
            float min = Float.MAX_VALUE;
            for (int i = 0; i < rowCount; i++) {
                LinearRow row = rows[i];
                if (row.done || row.key.type == SolverVariable.VariableType.UNRESTRICTED || row.constant >= 0) {
                    continue;
                }
                for (int j = 0; j < row.variables.size(); j++) {
                    float a = row.variables.getValueAt(j);
                    if (a <= 0) {
                        continue;
                    }
                    SolverVariable candidate = row.variables.getVariable(j);
                    float ratio = goal.variables.getVariableValue(candidate) / a;
                    if (ratio < min) {
                        min = ratio;
                        pivotRow = i;
                        entering = candidate;
                    }
                }
            }
            if (pivotRow == -1) {
                return;
            }
            pivot(pivotRow, entering);
        }
    }

    /**
     * Primal simplex on the goal: brings in the error or slack term with the most negative goal
     * coefficient, leaving through the row that limits it first.
     */
    private void optimize() {
        boolean[] tested = new boolean[variableCount + 1];
        for (int tries = 0; tries < 2 * (variableCount + 1); tries++) {
            SolverVariable entering = goal.getPivotCandidate(this, tested);
            if (entering == null) {
                return;
            }
            tested[entering.id] = true;
            int pivotRow = -1;
            float min = Float.MAX_VALUE;
            for (int i = 0; i < rowCount; i++) {
                LinearRow row = rows[i];
                if (row.done || row.key.type == SolverVariable.VariableType.UNRESTRICTED || !row.hasVariable(entering)) {
                    continue;
                }
                float a = row.variables.getVariableValue(entering);
                if (a < 0) {
                    float value = -row.constant / a;
                    if (value < min) {
                        min = value;
                        pivotRow = i;
                    }
                }
            }
            if (pivotRow != -1) {
                pivot(pivotRow, entering);
            }
        }
    }

    private void pivot(int index, SolverVariable entering) {
        LinearRow row = rows[index];
        row.pivot(entering);
        entering.rowIndex = index;
        entering.updateReferences(this, row);
    }

    /**
     * Terms are 0 and every key takes its row's constant.
     */
    private void computeValues() {
        for (int i = 1; i <= variableCount; i++) {
            if (cache.cacheEntries[i] != null) {
                cache.cacheEntries[i].computedValue = 0;
            }
        }
        for (int i = 0; i < rowCount; i++) {
            rows[i].key.computedValue = rows[i].constant;
        }
    }

    private SolverVariable acquireVariable(SolverVariable.VariableType type, String prefix) {
        SolverVariable variable = cache.cacheEntryPool.getSelection();
        if (variable == null) {
            variable = new SolverVariable(type, prefix);
        } else {
            variable.reset();
            variable.type = type;
        }
        register(variable);
        variable.name = prefix + variable.id;
        pooledVariables.add(variable);
        return variable;
    }

    private void register(SolverVariable variable) {
        variableCount++;
        if (variableCount >= cache.cacheEntries.length) {
            cache.cacheEntries = Arrays.copyOf(cache.cacheEntries, cache.cacheEntries.length * 2);
        }
        variable.id = variableCount;
        cache.cacheEntries[variableCount] = variable;
    }

    private void release(LinearRow row) {
        row.reset();
        cache.requestPool.select(row);
    }
}
