/*
 * Holds one solver row in the form key = constant + sum of coefficient times variable, with
 * coefficients kept in a RowStorage created over this row. Builder methods such as
 * addTwoWithConstant or initFromRatio fill coefficients and the constant. resolveSubstitutions
 * then folds in slack, error and already-keyed variables, and findEnteringVariable with pivot
 * moves a new variable into the key. Rows reach the owning LinearSystem through its rows array,
 * cache and needsReset flag, and the done flag marks a row needing no further work.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;

public class LinearRow implements LinearSystem.RowOps {

    /**
     * Variable this row is solved for; null while the row is still an unsolved expression.
     */
    SolverVariable key = null;
    
    /**
     * Constant term; the substitute methods add known values into it and pivot divides it by the
     * entering coefficient.
     */
    float constant = 0;
    boolean isDirty = false;
    /**
     * Scratch list reused by resolveSubstitutions to collect variables before storage changes, so
     * indexes stay valid during the scan.
     */
    ArrayList<SolverVariable> toRemove = new ArrayList<>();
    
    /**
     * Set by setKey or when the storage empties; cleared by reset but not by clear.
     */
    boolean done = false;

    public RowStorage variables;
    /**
     * Leaves variables null, so any method that touches coefficients needs the storage-creating
     * constructor instead.
     */
    public LinearRow() {
    }
    
    public LinearRow(ObjectPools solverConfig) {
        variables = new SimplexSolver(this,solverConfig);
    }
    
    
    /**
     * Simple means usageCount is at most one; findEnteringVariable prefers simple candidates.
     */
    private boolean isSimple(SolverVariable variable, LinearSystem linearSystem) {
        return variable.usageCount <= 1;
    }

    /**
     * Picks the slack or error variable with the most negative coefficient,
     * skipping flagged variables and the given one.
     */
    private SolverVariable findPivotCandidate(boolean[] skipFlags, SolverVariable constraintVar) {
        // bestCoeff starts at 0, so only negative coefficients qualify and a row without them
        // returns null. Example: slack at -2, error at -5, unrestricted at -7 yields the error
        // variable, since unrestricted types never qualify; ties keep the earlier index.
        int n = variables.size();
        SolverVariable bestVar = null;
        float bestCoeff = 0;

        for (int i = 0; i < n; i++) {
            float coeff = variables.getValueAt(i);
            if (coeff < 0) {
                SolverVariable var = variables.getVariable(i);
                // skipFlags is indexed by variable id; null means nothing is skipped.
                if (skipFlags == null || !skipFlags[var.id]) {
                    if (var != constraintVar && (var.type == SolverVariable.VariableType.SLACK || var.type == SolverVariable.VariableType.ERROR) && coeff < bestCoeff) {
                        bestCoeff = coeff;
                        bestVar = var;
                    }
                }
            }
        }
        return bestVar;
    }
    
    public void substituteSlack(LinearSystem system, SolverVariable pivot, boolean updateReferences) {
        // Replaces the slack variable by its computedValue: with coefficient 3 and computedValue 4
        // the constant grows by 12 and the term is dropped. Non-slack variables are left alone.
        if (!pivot.isSlack) return;
        float factor = variables.getVariableValue(pivot);
        constant += pivot.computedValue * factor;
        variables.removeVariable(pivot, updateReferences);
        if (updateReferences) pivot.removeReference(this);
        // The empty-row check and needsReset signal run only when LinearSystem.DEBUG is set; the
        // same gate appears in the other substitute methods.
        if (!LinearSystem.DEBUG) return;
        if (variables.size() == 0) {
            done = true;
            system.needsReset = true;
        }
    }

    public void substituteRow(LinearSystem system, LinearRow other, boolean updateReferences) {
        // addRow merges the other row's terms and returns the coefficient its key had here; that
        // factor times the other row's constant moves into this constant.
        float factor = variables.addRow(other, updateReferences);
        constant += other.constant * factor;
        if (updateReferences) other.key.removeReference(this);
        if (!LinearSystem.DEBUG) return;
        if (key != null && variables.size() == 0) {
            done = true;
            system.needsReset = true;
        }
    }
    
    /**
     * Adds errorWeight times the error variable's coefficient to the constant, then moves that
     * same coefficient onto the cache entry at the variable's cacheIndex.
     */
    public void substituteError(LinearSystem linearSystem, SolverVariable solverVariable, boolean rebuild) {
        if (!solverVariable.isError) return;
        float f = variables.getVariableValue(solverVariable);
        constant += solverVariable.errorWeight * f;
        variables.removeVariable(solverVariable, rebuild);
        if (rebuild) {
            solverVariable.removeReference(this);
        }
        variables.putVariable(linearSystem.cache.cacheEntries[solverVariable.cacheIndex], f, rebuild);
        if (!LinearSystem.DEBUG) return;
        if (variables.size() == 0) {
            done = true;
            linearSystem.needsReset = true;
        }
    }
    
    /**
     * Repeats whole passes because substituting a row can bring in further keyed, slack or error
     * variables; the loop ends only after a pass finds none. Returns at once when the system has
     * no rows.
     */
    public void resolveSubstitutions(LinearSystem system) {
        if (system.rows.length == 0) return;
        boolean resolved = false;
        for (;!resolved;) {
            int n = variables.size();
            for (int i = 0; i < n; i++) {
                SolverVariable var = variables.getVariable(i);
                // A rowIndex other than -1 means the variable is the key of system.rows[rowIndex],
                // which substituteRow reads below.
                if (var.rowIndex != -1  || var.isSlack ||var.isError) {
                    toRemove.add(var);
                }
            }
            int count = toRemove.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    SolverVariable var = toRemove.get(i);
                    if (var.isSlack) {

                        substituteSlack(system,var, true);
                    } else if (var.isError) {

                        substituteError(system,var, true);
                    } else {

                        substituteRow(system, system.rows[var.rowIndex],true);
                    }
                }
                // Clearing lets the next pass rescan from scratch.
                toRemove.clear();
            } else {
                resolved = true;
            }
        }
        if (!LinearSystem.DEBUG) return;
        if (key != null && this.variables.size() == 0) {
            done = true;
            system.needsReset = true;
        }
    }

    @Override
    public SolverVariable getPivotCandidate(LinearSystem system, boolean[] favorites) {
        // The favorites array serves as the skip flags, and no variable is excluded.
        return findPivotCandidate(favorites,null);
    }


    @Override
    public void initFrom(LinearSystem.RowOps rowOps) {
        // Only a LinearRow source is copied, coefficient by coefficient; the key becomes null
        // while this row's constant and done flag stay as they were.
        if (rowOps instanceof LinearRow) {
            LinearRow r = (LinearRow) rowOps;
            key = null;
            variables.clear();
            for (int i = 0; i < r.variables.size(); i++) {
                SolverVariable solverVariable = r.variables.getVariable(i);
                float v = r.variables.getValueAt(i);
                variables.putVariable(solverVariable,v,true);
            }
        }
    }

    @Override
    public void updateFromStrength(SolverVariable variableStrength) {
        // Strength 1 to 5 maps to weights 1, 1e3, 1e6, 1e9 and 1e12, each a thousand times the
        // last; any other strength keeps weight 1.
        float weight = 1;
        int strength = variableStrength.strength;
        if (strength == 1) {
            weight = 1;
        }else if (strength == 2) {
            weight = 1000;
        }else if (strength == 3) {
            weight = 1e6f;
        }else if (strength == 4) {
            weight = 1e9f;
        }else if (strength == 5) {
            weight = 1e12f;
        }
        variables.setVariable(variableStrength,weight);
    }


    @Override
    public void clear() {
        variables.clear();
        key = null;
        constant = 0;
    }

    /**
     * Adds a pair of error variables from the system, ep at +1 and em at -1, both created with the
     * same sign.
     */
    public LinearRow addSingleError(LinearSystem linearSystem, int sign) {
        variables.setVariable(linearSystem.createErrorVariable(sign, "ep"), 1);
        variables.setVariable(linearSystem.createErrorVariable(sign, "em"), -1);
        return this;
    }

    /**
     * Adds a single variable with the given coefficient
     */
    LinearRow addSingleVariable(SolverVariable solverVariable, int i) {
        variables.setVariable(solverVariable,i);
        return this;
    }

    /**
     * Returns true when no entering variable exists; marks the row done whenever its storage ends
     * up empty, pivot or not.
     */
    boolean tryPivot(LinearSystem linearSystem) {
        boolean des = false;
        SolverVariable solverVariable = findEnteringVariable(linearSystem);
        if (solverVariable == null) {
            des = true;
        } else {
            pivot(solverVariable);
        }

        if (variables.size() == 0) {
            done = true;
        }
        return des;
    }

    /**
     * Prefers an unrestricted variable; otherwise takes a restricted one with a negative coefficient.
     */
    SolverVariable findEnteringVariable(LinearSystem linearSystem) {
        // Among unrestricted variables the smallest coefficient wins, but a simple one displaces a
        // non-simple holder even with a larger value: x at 2 with usage 3, then y at 5 with usage
        // 1, ends on y. Negative restricted candidates are only weighed before the first
        // unrestricted one appears.
        SolverVariable pivot = null;
        SolverVariable restrictedPivot = null;
        // Records whether the current unrestricted pick is simple.
        boolean withRestricted = false;
        boolean restrictedPivotIsSimple = false;
        int n = variables.size();
        float valuePivot = 0;
        float valueRestrictedPivot = 0;

        for (int i = 0; i < n; i++) {
            float value = this.variables.getValueAt(i);
            final SolverVariable solverVariable = variables.getVariable(i);
            if (solverVariable.type == SolverVariable.VariableType.UNRESTRICTED) {

                if (pivot == null || valuePivot > value) {
                    valuePivot = value;
                    pivot = solverVariable;
                    withRestricted = isSimple(pivot,linearSystem);
                } else if (!withRestricted && isSimple(solverVariable,linearSystem)) {
                    valuePivot = value;
                    pivot = solverVariable;
                    withRestricted = true;
                }
            } else if (pivot == null && value < 0) {
                if (restrictedPivot == null || valueRestrictedPivot > value) {
                    valueRestrictedPivot = value;
                    restrictedPivot = solverVariable;
                    restrictedPivotIsSimple = isSimple(restrictedPivot,linearSystem);
                } else if (!restrictedPivotIsSimple && isSimple(solverVariable,linearSystem)) {
                    valueRestrictedPivot = value;
                    restrictedPivot = solverVariable;
                    restrictedPivotIsSimple = true;
                }

            }
        }

        if (pivot != null) {
            return pivot;
        }
        return restrictedPivot;
    }

    @Override
    public SolverVariable getKey() {
        return key;
    }

    LinearRow initFromRatio(SolverVariable variableA, SolverVariable variableB, int marginAStart, float ratio, SolverVariable variableC, SolverVariable variableD, int marginBEnd) {
        // When B and C are the same variable, A + D - 2B forces B to the midpoint and both margins
        // are ignored.
        if (variableB == variableC) {

            variables.setVariable(variableA, 1);
            variables.setVariable(variableD, 1);
            variables.setVariable(variableB, -2);
            return this;
        }
        // At ratio 0.5 both gaps weigh equally; the constant is written only when a margin is
        // positive, otherwise any earlier constant stays.
        if (ratio == 0.5f) {

            variables.setVariable(variableA, 1);
            variables.setVariable(variableB, -1);
            variables.setVariable(variableC, -1);
            variables.setVariable(variableD, 1);
            if (marginAStart > 0 || marginBEnd > 0) {
                constant = -marginAStart + marginBEnd;
            }
        } else if (ratio <= 0f) {

            // A ratio at or below 0 keeps only the A-B side with marginAStart; at or above 1, only
            // the C-D side with -marginBEnd.
            variables.setVariable(variableA, -1);
            variables.setVariable(variableB, 1);
            constant = marginAStart;
        } else if (ratio >= 1) {

            variables.setVariable(variableD, -1);
            variables.setVariable(variableC, 1);
            constant = -marginBEnd;
        } else {

            // Weights the gaps by 1 - ratio and ratio. Example: ratio 0.25 with margins 8 and 4
            // gives A 0.75, B -0.75, C -0.25, D 0.25 and constant -8 × 0.75 + 4 × 0.25 = -5.
            float oneMinusRatio = (1 - ratio);
            variables.setVariable(variableA, oneMinusRatio * 1);
            variables.setVariable(variableB, oneMinusRatio * -1);
            variables.setVariable(variableC, ratio * -1);
            variables.setVariable(variableD, ratio * 1);
            if (marginAStart > 0 || marginBEnd > 0) {
                constant = (-marginAStart) * oneMinusRatio + marginBEnd * ratio;
            }
        }
        return this;
    }

    /**
     * Creates a new constraint using this form: variable = value.
     */
    LinearRow setKey(SolverVariable variable, int value) {
        // Only key, constant and the variable's computedValue change; existing coefficients stay
        // and the row is marked done.
        key = variable;
        variable.computedValue = value;
        constant = value;
        done = true;
        return this;
    }


    @Override
    public boolean isEmpty() {
        // Empty means no key, a zero constant and no stored terms.
        return (key == null) && (constant == 0) && (variables.size() == 0);
    }

    /**
     * Set the row to {@code slackVariable = scale * variable}.
     */
    LinearRow addScaledPair(SolverVariable slackVariable, SolverVariable variable, float scale) {
        variables.setVariable(slackVariable, -1);
        variables.setVariable(variable, scale);
        return this;
    }

    /**
     * Set the row to {@code variableA = sourceA + value * (variableB - sourceB)}.
     *
     * @return this row for fluent-style chaining
     */
    public LinearRow addFourTerms(SolverVariable variableA, SolverVariable sourceA, SolverVariable variableB, SolverVariable sourceB, float value) {
        variables.setVariable(variableA, -1);
        variables.setVariable(sourceA, 1);
        variables.setVariable(variableB, value);
        variables.setVariable(sourceB, -value);
        return this;
    }


    public LinearRow createRatioRow(float a, float b, float c, SolverVariable variableA, SolverVariable variableB, SolverVariable topA, SolverVariable topB) {
        // The constant is reset first, so only coefficients carry the ratio.
        constant = 0;
        // A zero b or equal a and c falls back to equal differences, variableA - variableB = topA
        // - topB.
        if (b == 0 || a == c) {
            variables.setVariable(variableA, 1);
            variables.setVariable(variableB, -1);
            variables.setVariable(topB, 1);
            variables.setVariable(topA, -1);
        } else if (a == 0) {
            // a == 0
            variables.setVariable(variableA, 1);
            variables.setVariable(variableB, -1);
        } else if (c == 0) {
            // c == 0
            variables.setVariable(topA, 1);
            variables.setVariable(topB, -1);
        } else {
            // Common case: a, b, c != 0
            float ratio = (a / b) / (c / b);
            // ratio, computed as (a / b) / (c / b), equals a / c up to rounding: a = 2, b = 4, c =
            // 8 gives 0.5 / 2 = 0.25 on topB and -0.25 on topA.
            variables.setVariable(variableA, 1);
            variables.setVariable(variableB, -1);
            variables.setVariable(topB, ratio);
            variables.setVariable(topA, -ratio);
        }
        return this;
    }

    /**
     * Creates a new constraint using this form: variable = value.
     */
    public LinearRow setSingleConstant(SolverVariable variable, int value) {
        // Signs are arranged so the constant is never negative: value -5 stores constant 5 with
        // coefficient +1, value 5 stores constant 5 with -1.
        if (value < 0){
            constant = value * -1;
            variables.setVariable(variable,1);
        }else {
            constant = value;
            variables.setVariable(variable,-1);
        }
        return this;
    }

    /**
     * Creates a new constraint using this form: variableA = variableB + value.
     */

    public LinearRow addTwoWithConstant(SolverVariable variableA, SolverVariable variableB, int value) {
         boolean reverse = false;
        // A zero value leaves any earlier constant untouched. A negative value is flipped and the
        // coefficient signs reversed, so -3 stores constant 3 with A at +1 and B at -1.
        if (value != 0) {
            if (value < 0) {
                value = value * -1;
                reverse = true;
            }
            constant = value;
        }
        if (reverse == false) {
            variables.setVariable(variableA, -1);
            variables.setVariable(variableB, 1);
        } else {
            variables.setVariable(variableA, 1);
            variables.setVariable(variableB, -1);
        }
        return this;
    }

    /**
     * Creates a new constraint using this form: variable = value +/- a +/- b.
     */

    public LinearRow addThreeWithConstant(SolverVariable variable, SolverVariable variableA, SolverVariable variableB, int value) {
        boolean reverse = false;
        // Same sign handling as addTwoWithConstant, with variableA and variableB always sharing
        // one sign.
        if (value != 0) {
            if (value < 0) {
                value = value * -1;
                reverse = true;
            }
            constant = value;
        }
        if (reverse == false) {
            variables.setVariable(variable, -1);
            variables.setVariable(variableA, 1);
            variables.setVariable(variableB, 1);
        } else {
            variables.setVariable(variable, 1);
            variables.setVariable(variableA, -1);
            variables.setVariable(variableB, -1);
        }
        return this;
    }

    /**
     * Creates a new constraint using this form: variable = value +/- a +/- b.
     */

    public LinearRow addThreeMixed(SolverVariable variable,SolverVariable variableA, SolverVariable variableB, int value) {
        boolean reverse = false;
        // Same sign handling, but variableB always takes the opposite sign to variableA.
        if (value != 0) {
            if (value < 0) {
                value = value * -1;
                reverse = true;
            }
            constant = value;
        }
        if (reverse == false) {
            variables.setVariable(variable,-1);
            variables.setVariable(variableA, 1);
            variables.setVariable(variableB, -1);
        } else {
            variables.setVariable(variable, 1);
            variables.setVariable(variableA, -1);
            variables.setVariable(variableB, 1);
        }
        return this;
    }


    public LinearRow addAverage(SolverVariable v1, SolverVariable v2, SolverVariable m1, SolverVariable m2, float bias) {
        // Encodes half of m1 plus m2 minus half of v1 plus v2, with constant -bias overwriting any
        // earlier one.
        variables.setVariable(m1, 0.5f);
        variables.setVariable(m2, 0.5f);
        variables.setVariable(v1, -0.5f);
        variables.setVariable(v2, -0.5f);
        constant = -bias;
        return this;
    }
    void makeConstantPositive() {
        // Flips the sign of the constant and of every stored coefficient together; a constant of
        // -4 becomes 4.
        if (constant < 0) {
            constant = constant * -1;
            variables.negateAll();
        }
    }

    /**
     * A row is feasible when its key is unrestricted or its constant is not negative.
     */
    boolean isFeasibleRow() {
        // A row without a key is never feasible.
        return (key != null) && ((key.type == SolverVariable.VariableType.UNRESTRICTED) || !(constant < 0));
    }

    /**
     * @return does this equation contain the given variable?
     */
    boolean hasVariable(SolverVariable variable) {
        return variables.containsVariable(variable);
    }

    @Override
    public String toString() {
        return describe();
    }

    public SolverVariable findLeavingFor(SolverVariable variable) {
        // No skip flags; the given variable itself is excluded.
        return findPivotCandidate(null, variable);
    }

    void pivot(SolverVariable variable) {
        // The old key returns to the terms with coefficient -1 and loses its rowIndex before the
        // entering variable takes its place.
        if (key != null) {
            variables.setVariable(key, -1);
            key.rowIndex = -1;
            key = null;
        }
        // amount is the negated coefficient the entering variable had; with -2 and constant 10 the
        // constant becomes 5 and the remaining terms are scaled by the same amount. An amount of 1
        // needs no rescaling.
        float amount = variables.removeVariable(variable, true) * -1;
        key = variable;
        if (amount == 1) {
            return;
        }
        constant = constant / amount;
        variables.scaleAll(amount);

    }

    public void reset() {
        // Unlike clear, also resets done.
        key = null;
        variables.clear();
        constant = 0;
        done = false;
    }

    /**
     * Build a valid linearexpression representation of this linear equation
     */
    String describe() {
        // Example: key x, constant 10, y at -1 and z at 2 prints x = 10.0 - y + 2.0 z; a row with
        // no key and no terms prints 0 = 0.0.
        String linearExpression = "";
        if (key == null) {
            linearExpression += "" + 0;
        } else {
            linearExpression += "" + key;
        }
        linearExpression += " = ";
        boolean needsSep = false;
        if (constant != 0) {
            linearExpression += constant;
            needsSep = true;
        }
        int count = variables.size();
        for (int i = 0; i < count; i++) {
            SolverVariable v = variables.getVariable(i);
            // Null entries and zero coefficients are skipped; the first printed term gets no
            // leading plus.
            if (v == null) {
                continue;
            }
            float amount = variables.getValueAt(i);
            if (amount == 0) {
                continue;
            }

            String name = v.toString();
            if (!needsSep) {
                if (amount < 0) {
                    linearExpression += "- ";
                    amount = amount * -1;
                }
            } else {
                if (amount > 0) {
                    linearExpression += " + ";
                } else {
                    linearExpression += " - ";
                    amount = amount * -1;
                }
            }
            if (amount == 1) {
                linearExpression += name;
            } else {
                linearExpression += amount + " " + name;
            }
            needsSep = true;
        }
        if (!needsSep) {
            linearExpression += "0.0";
        }
        return linearExpression;
    }

    /**
     * Coefficient store behind a row, read by position through getVariable and getValueAt and by
     * variable through getVariableValue; the boolean arguments carry the callers' updateReferences
     * choice.
     */
    public interface RowStorage {
        float getValueAt(int index);

        void setVariable(SolverVariable solverVariable, float amount);

        float removeVariable(SolverVariable solverVariable, boolean b);

        void clear();

        void putVariable(SolverVariable solverVariable, float v, boolean b);

        float addRow(LinearRow r, boolean b);

        SolverVariable getVariable(int i);

        float getVariableValue(SolverVariable variable);

        void scaleAll(float amount);

        boolean containsVariable(SolverVariable solverVariable);

        void negateAll();

        int size();

    }

}
