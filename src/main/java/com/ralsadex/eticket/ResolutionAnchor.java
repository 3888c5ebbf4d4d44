package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A position of a run in the resolution graph. It takes its value from its single target plus
 * margin (or connectionMargin times a dimension) once every target is resolved, and passes its own
 * value on to its dependents.
 */
public class ResolutionAnchor implements ConstraintListener {

    enum Type {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        BASELINE
    }

    Type type;
    BaseConstraintWidget owner;
    public int value;
    boolean resolved = false;
    /**
     * Every target is resolved.
     */
    boolean valid = false;
    /**
     * Resolving is left to the owning run.
     */
    boolean fixed = false;
    int margin;
    int connectionMargin = 1;
    ResolutionDimension dimension = null;
    List<ResolutionAnchor> targets = new ArrayList<>();
    List<ConstraintListener> dependents = new ArrayList<>();

    public ResolutionAnchor(BaseConstraintWidget owner) {
        this.owner = owner;
    }

    public void addDependency(ConstraintListener dependency) {
        dependents.add(dependency);
    }

    public void resolve(int value) {
        if (resolved) {
            return;
        }
        this.resolved = true;
        this.value = value;
        for (ConstraintListener dependent : new ArrayList<>(dependents)) {
            dependent.applyWidget(dependent);
        }
    }

    @Override
    public void applyWidget(ConstraintListener dependency) {
        for (ResolutionAnchor target : targets) {
            if (!target.resolved) {
                return;
            }
        }
        valid = true;
        if (fixed) {
            owner.applyWidget(this);
            return;
        }
        ResolutionAnchor target = null;
        int count = 0;
        for (ResolutionAnchor t : targets) {
            if (t instanceof ResolutionDimension) {
                continue;
            }
            target = t;
            count++;
        }
        if (target != null && count == 1) {
            if (dimension != null) {
                if (!dimension.resolved) {
                    return;
                }
                margin = connectionMargin * dimension.value;
            }
            resolve(target.value + margin);
        }
    }

    public void reset() {
        targets.clear();
        dependents.clear();
        resolved = false;
        value = 0;
        valid = false;
        fixed = false;
    }
}
