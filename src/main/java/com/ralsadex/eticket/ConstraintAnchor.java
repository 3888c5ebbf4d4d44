package com.ralsadex.eticket;

import java.util.ArrayList;

/**
 * One side of a ChildView. A connected anchor has a target on another view, kept margin pixels
 * away; the target lists the anchors that point at it as dependents.
 */
public class ConstraintAnchor {

    enum AnchorSide {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER
    }

    final ChildView owner;
    final AnchorSide type;
    ConstraintAnchor target;
    int margin;
    ArrayList<ConstraintAnchor> dependents = new ArrayList<>();
    SolverVariable solverVariable;

    public ConstraintAnchor(ChildView owner, AnchorSide type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Connects this anchor to target, replacing any earlier connection.
     */
    public void connect(ConstraintAnchor target, int margin) {
        if (this.target != null) {
            this.target.dependents.remove(this);
        }
        this.target = target;
        this.margin = margin;
        if (target != null) {
            target.dependents.add(this);
        }
    }

    public int getMargin() {
        return margin;
    }

    @Override
    public String toString() {
        return owner.getDebugName() + ":" + type;
    }
}
