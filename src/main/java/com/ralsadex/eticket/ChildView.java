package com.ralsadex.eticket;

/**
 * A view placed by constraints: six anchors, a size per axis and how that size is chosen, and a
 * run per axis for the resolution graph. addToSystem turns it into rows of a LinearSystem.
 */
public class ChildView {

    enum DimensionBehaviour {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }

    ConstraintAnchor leftAnchor = new ConstraintAnchor(this, ConstraintAnchor.AnchorSide.LEFT);
    ConstraintAnchor topAnchor = new ConstraintAnchor(this, ConstraintAnchor.AnchorSide.TOP);
    ConstraintAnchor rightAnchor = new ConstraintAnchor(this, ConstraintAnchor.AnchorSide.RIGHT);
    ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, ConstraintAnchor.AnchorSide.BOTTOM);
    ConstraintAnchor baselineAnchor = new ConstraintAnchor(this, ConstraintAnchor.AnchorSide.BASELINE);
    ConstraintAnchor centerAnchor = new ConstraintAnchor(this, ConstraintAnchor.AnchorSide.CENTER);
    /**
     * left, right, top, bottom, baseline, center.
     */
    ConstraintAnchor[] anchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor, baselineAnchor, centerAnchor};

    HorizontalRun horizontalRun = new HorizontalRun(this);
    VerticalRun verticalRun = new VerticalRun(this);
    ChildView parent;

    int horizontalGroupId = -1;
    int verticalGroupId = -1;

    int x;
    int y;
    int width;
    int height;
    int minWidth;
    int maxWidth;
    int minHeight;
    int maxHeight;
    DimensionBehaviour horizontalDimensionBehaviour = DimensionBehaviour.FIXED;
    DimensionBehaviour verticalDimensionBehaviour = DimensionBehaviour.FIXED;
    /**
     * How a MATCH_CONSTRAINT size is chosen: 0 spread, 1 wrap, 2 percent of the parent, 3 ratio.
     */
    int horizontalBehavior;
    int verticalBehavior;
    int horizontalMin;
    int horizontalMax;
    float horizontalBias = 0.5f;
    float verticalBias = 0.5f;
    /**
     * Fraction of the parent's size taken by a MATCH_CONSTRAINT size in percent mode (2).
     */
    float horizontalPercent = 1f;
    float verticalPercent = 1f;
    float ratio;
    /**
     * -1 either side, 0 the width follows the height, 1 the height follows the width.
     */
    int ratioSide = -1;
    /**
     * The size was measured and is final.
     */
    boolean hasFixedSize;
    boolean layoutDirty;
    String debugName;

    public ChildView getParent() {
        return parent;
    }

    public String getDebugName() {
        return debugName;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHorizontalPosition(int x) {
        this.x = x;
    }

    public void setVerticalPosition(int y) {
        this.y = y;
    }

    public DimensionBehaviour getHorizontalDimensionBehaviour() {
        return horizontalDimensionBehaviour;
    }

    public DimensionBehaviour getVerticalDimensionBehaviour() {
        return verticalDimensionBehaviour;
    }

    public float getHorizontalBias() {
        return horizontalBias;
    }

    public float getVerticalBias() {
        return verticalBias;
    }

    public float getRatio() {
        return ratio;
    }

    public int getRatioSide() {
        return ratioSide;
    }

    public void setLayoutDirty(boolean layoutDirty) {
        this.layoutDirty = layoutDirty;
    }

    public ConstraintAnchor getAnchor(ConstraintAnchor.AnchorSide side) {
        for (ConstraintAnchor anchor : anchors) {
            if (anchor.type == side) {
                return anchor;
            }
        }
        return null;
    }

    public boolean isInHorizontalChain() {
        return isInChain(leftAnchor, rightAnchor);
    }

    public boolean isInVerticalChain() {
        return isInChain(topAnchor, bottomAnchor);
    }

    /**
     * A chain link is two views whose facing anchors target each other.
     */
    private static boolean isInChain(ConstraintAnchor begin, ConstraintAnchor end) {
        return (begin.target != null && begin.target.target == begin)
                || (end.target != null && end.target.target == end);
    }

    /**
     * The first view of a chain: linked to the next one at its end but not at its begin.
     */
    boolean isChainHead(int orientation) {
        ConstraintAnchor begin = orientation == 0 ? leftAnchor : topAnchor;
        ConstraintAnchor end = orientation == 0 ? rightAnchor : bottomAnchor;
        return (begin.target == null || begin.target.target != begin)
                && end.target != null && end.target.target == end;
    }

    /**
     * Adds this view's rows: its size on each axis, its placement between its targets and its
     * baseline at its top. Chain heads are handed to the parent container, whose chains are
     * placed by ChainResolver. optimize is not used by this system.
     */
    public void addToSystem(LinearSystem system, boolean optimize) {
        SolverVariable top = system.createObjectVariable(topAnchor);
        SolverVariable baseline = system.createObjectVariable(baselineAnchor);
        addAxis(system, leftAnchor, rightAnchor, horizontalDimensionBehaviour, width, x, horizontalBias, isInHorizontalChain());
        addAxis(system, topAnchor, bottomAnchor, verticalDimensionBehaviour, height, y, verticalBias, isInVerticalChain());
        system.addEquality(baseline, top, 0, 0);
        if (baselineAnchor.target != null) {
            system.addEquality(baseline, system.createObjectVariable(baselineAnchor.target), 0, 0);
        }
        if (parent instanceof NodeEvent) {
            for (int orientation = 0; orientation < 2; orientation++) {
                if (isChainHead(orientation)) {
                    ((NodeEvent) parent).addChain(this, orientation);
                }
            }
        }
    }

    /**
     * A fixed size is kept exactly, a MATCH_CONSTRAINT one only as a weak preference. Both sides
     * connected center the view by bias (a fixed size) or stretch it (MATCH_CONSTRAINT); an
     * unconnected view weakly keeps its position.
     */
    private void addAxis(LinearSystem system, ConstraintAnchor begin, ConstraintAnchor end, DimensionBehaviour behaviour, int size, int position, float bias, boolean inChain) {
        SolverVariable beginVariable = system.createObjectVariable(begin);
        SolverVariable endVariable = system.createObjectVariable(end);
        ConstraintAnchor beginTarget = begin.target;
        ConstraintAnchor endTarget = end.target;
        if (behaviour == DimensionBehaviour.MATCH_PARENT && parent != null) {
            beginTarget = parent.getAnchor(begin.type);
            endTarget = parent.getAnchor(end.type);
            behaviour = DimensionBehaviour.MATCH_CONSTRAINT;
        }
        boolean fixed = behaviour != DimensionBehaviour.MATCH_CONSTRAINT;
        system.addEquality(endVariable, beginVariable, size, fixed ? 0 : 1);
        if (inChain) {
            return;
        }
        SolverVariable beginTargetVariable = beginTarget != null ? system.createObjectVariable(beginTarget) : null;
        SolverVariable endTargetVariable = endTarget != null ? system.createObjectVariable(endTarget) : null;
        if (beginTargetVariable != null && endTargetVariable != null) {
            if (fixed) {
                system.addCentering(beginVariable, beginTargetVariable, begin.margin, bias, endTargetVariable, endVariable, end.margin, 2);
            } else {
                system.addEquality(beginVariable, beginTargetVariable, begin.margin, 0);
                system.addEquality(endVariable, endTargetVariable, -end.margin, 0);
            }
        } else if (beginTargetVariable != null) {
            system.addEquality(beginVariable, beginTargetVariable, begin.margin, 0);
        } else if (endTargetVariable != null) {
            system.addEquality(endVariable, endTargetVariable, -end.margin, 0);
        } else {
            system.addEquality(beginVariable, position, 1);
        }
    }
}
