package com.ralsadex.eticket;

import java.util.ArrayList;

/**
 * Term storage of one LinearRow: the variables with their coefficients, in insertion order. A
 * coefficient that comes within 0.001 of zero drops its term.
 */
public class SimplexSolver implements LinearRow.RowStorage {
    private static final float EPSILON = 0.001f;

    private final LinearRow row;
    private final ArrayList<SolverVariable> variables = new ArrayList<>();
    private float[] values = new float[8];

    /**
     * The cache is the system's; terms keep their variables directly, so it is not read here.
     */
    public SimplexSolver(LinearRow row, ObjectPools cache) {
        this.row = row;
    }

    @Override
    public int size() {
        return variables.size();
    }

    @Override
    public SolverVariable getVariable(int i) {
        return variables.get(i);
    }

    @Override
    public float getValueAt(int index) {
        return values[index];
    }

    @Override
    public float getVariableValue(SolverVariable variable) {
        int i = variables.indexOf(variable);
        return i == -1 ? 0 : values[i];
    }

    @Override
    public boolean containsVariable(SolverVariable solverVariable) {
        return variables.contains(solverVariable);
    }

    /**
     * Sets the coefficient of a variable, replacing any earlier one.
     */
    @Override
    public void setVariable(SolverVariable solverVariable, float amount) {
        if (Math.abs(amount) < EPSILON) {
            removeVariable(solverVariable, true);
            return;
        }
        int i = variables.indexOf(solverVariable);
        if (i == -1) {
            if (variables.size() == values.length) {
                values = java.util.Arrays.copyOf(values, values.length * 2);
            }
            variables.add(solverVariable);
            i = variables.size() - 1;
            solverVariable.addReference(row);
        }
        values[i] = amount;
    }

    /**
     * Adds v to the variable's coefficient; a sum near zero removes the term.
     */
    @Override
    public void putVariable(SolverVariable solverVariable, float v, boolean b) {
        float sum = getVariableValue(solverVariable) + v;
        if (Math.abs(sum) < EPSILON) {
            removeVariable(solverVariable, b);
        } else {
            setVariable(solverVariable, sum);
        }
    }

    /**
     * Removes the term and returns its coefficient (0 when absent); b also drops the variable's
     * reference to the row.
     */
    @Override
    public float removeVariable(SolverVariable solverVariable, boolean b) {
        int i = variables.indexOf(solverVariable);
        if (i == -1) {
            return 0;
        }
        float value = values[i];
        variables.remove(i);
        System.arraycopy(values, i + 1, values, i, variables.size() - i);
        if (b) {
            solverVariable.removeReference(row);
        }
        return value;
    }

    @Override
    public void clear() {
        for (SolverVariable v : variables) {
            v.removeReference(row);
        }
        variables.clear();
    }

    /**
     * Replaces r's key by r's terms: the key's coefficient f is removed and every term of r is
     * added times f. Returns f.
     */
    @Override
    public float addRow(LinearRow r, boolean b) {
        float factor = removeVariable(r.key, b);
        if (factor == 0) {
            return 0;
        }
        for (int i = 0; i < r.variables.size(); i++) {
            putVariable(r.variables.getVariable(i), r.variables.getValueAt(i) * factor, b);
        }
        return factor;
    }

    /**
     * Divides every coefficient by amount (the row is rescaled around its new key).
     */
    @Override
    public void scaleAll(float amount) {
        for (int i = 0; i < variables.size(); i++) {
            values[i] /= amount;
        }
    }

    @Override
    public void negateAll() {
        for (int i = 0; i < variables.size(); i++) {
            values[i] = -values[i];
        }
    }
}
