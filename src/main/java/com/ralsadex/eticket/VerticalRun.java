package com.ralsadex.eticket;

/**
 * Vertical half of a ChildView's layout: startAnchor is the top edge, endAnchor the bottom edge,
 * baselineAnchor the baseline (at the top) and resolvedDimension the height.
 */
public class VerticalRun extends BaseConstraintWidget {
    public ResolutionAnchor baselineAnchor = new ResolutionAnchor(this);

    public VerticalRun(ChildView widget) {
        super(widget);
        this.startAnchor.type = ResolutionAnchor.Type.TOP;
        this.endAnchor.type = ResolutionAnchor.Type.BOTTOM;
        this.baselineAnchor.type = ResolutionAnchor.Type.BASELINE;
    }

    /**
     * Builds this run's links: a fixed height is resolved at once; with both sides connected the
     * run waits on both targets, otherwise the connected edge follows its target (the parent's top
     * plus y when none is) and the other edge follows by the height.
     */
    @Override
    void updateHorizontal() {
        if (widget.hasFixedSize) {
            resolvedDimension.resolve(widget.getHeight());
        }
        if (!resolvedDimension.resolved) {
            dimensionBehaviour = widget.getVerticalDimensionBehaviour();
            if (dimensionBehaviour == ChildView.DimensionBehaviour.FIXED) {
                resolvedDimension.resolve(widget.getHeight());
            }
        }
        ConstraintAnchor top = widget.topAnchor;
        ConstraintAnchor bottom = widget.bottomAnchor;
        if (top.target != null && bottom.target != null && !widget.isInVerticalChain()) {
            ResolutionAnchor startTarget = resolveStartAnchor(top);
            ResolutionAnchor endTarget = resolveStartAnchor(bottom);
            startTarget.addDependency(this);
            endTarget.addDependency(this);
            alignment = Alignment.CENTER;
        } else if (top.target != null) {
            ResolutionAnchor startTarget = resolveStartAnchor(top);
            if (startTarget != null) {
                connect(startAnchor, startTarget, top.getMargin());
                connectWithRef(endAnchor, startAnchor, 1, resolvedDimension);
            }
        } else if (bottom.target != null) {
            ResolutionAnchor endTarget = resolveStartAnchor(bottom);
            if (endTarget != null) {
                connect(endAnchor, endTarget, -bottom.getMargin());
                connectWithRef(startAnchor, endAnchor, -1, resolvedDimension);
            }
        } else if (widget.getParent() != null) {
            connect(startAnchor, widget.getParent().verticalRun.startAnchor, widget.getY());
            connectWithRef(endAnchor, startAnchor, 1, resolvedDimension);
        }
        connect(baselineAnchor, startAnchor, 0);
    }

    /**
     * Both sides connected: places the run between its targets once they are resolved.
     */
    @Override
    public void applyWidget(ConstraintListener dependency) {
        if (alignment == Alignment.CENTER) {
            resolveBetween(dependency, widget.topAnchor, widget.bottomAnchor, 1);
        }
    }

    /**
     * Copies the resolved top edge to the widget's vertical position.
     */
    @Override
    void updateVertical() {
        if (startAnchor.resolved) {
            widget.setVerticalPosition(startAnchor.value);
        }
    }

    @Override
    void updateBaseline() {
        parent = null;
        startAnchor.reset();
        endAnchor.reset();
        baselineAnchor.reset();
        resolvedDimension.reset();
        resolved = false;
    }

    @Override
    boolean canResolve() {
        return dimensionBehaviour != ChildView.DimensionBehaviour.MATCH_CONSTRAINT || widget.verticalBehavior == 0;
    }
}
