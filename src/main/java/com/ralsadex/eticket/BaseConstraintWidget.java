/*
 * Resolves one axis of a ChildView's layout. The axis has a start anchor, an end anchor and a size
 * (resolvedDimension), and subclasses supply the update and canResolve steps. connect and
 * connectWithRef link anchors in both directions: the start anchor lists its targets, and each
 * target lists the start anchor as a dependent. Once both target anchors of a constraint are
 * resolved, resolveBetween works out the span between them. If the run is MATCH_CONSTRAINT,
 * resolveDimension turns that span into a size according to `resolution`, and resolveBetween then
 * places the start and end anchors, using the widget's bias when the size differs from the span.
 * Peer runs are reached through each owner's horizontalRun and verticalRun.
 */
package com.ralsadex.eticket;

public abstract class BaseConstraintWidget implements ConstraintListener {
    /**
     * resolveBetween only derives the size when this is MATCH_CONSTRAINT, and resolution case 3
     * checks it on both of the widget's runs.
     */
    protected ChildView.DimensionBehaviour dimensionBehaviour;
    /**
     * Size along this run's axis; connectWithRef also adds it to a start anchor's targets.
     */
    ResolutionDimension resolvedDimension = new ResolutionDimension(this);
    public int offset = 0;
    /**
     * Picks the strategy in resolveDimension: 0 takes the span, 1 wraps but stays within the span,
     * 2 uses a percent of the parent, and 3 uses the ratio to the other axis. Any other value
     * leaves the size unresolved.
     */
    public int resolution;
    boolean resolved = false;
    public ResolutionAnchor startAnchor = new ResolutionAnchor(this);
    public ResolutionAnchor endAnchor = new ResolutionAnchor(this);
    protected Alignment alignment = Alignment.NONE;
    ConstraintLayoutParent parent;
    ChildView widget;

    abstract void updateHorizontal();

    abstract void updateVertical();

    abstract void updateBaseline();

    // Returns whether this run can be resolved as is.
    abstract boolean canResolve();

    // Clamp the dimension we're resolving against the min, max, and value.
    protected final int clampDimension(int dim, int orientation) {
        // Orientation 0 bounds by the widget's width limits, anything else by its height limits. A
        // max of 0 or less means no upper bound, and because the min is applied first, the max
        // wins when min exceeds max. Example: min 10, max 0, dim 5 gives 10; min 0, max 100, dim
        // 150 gives 100.
        int clampedDim = dim;
        if (orientation == 0) {
            int v = widget.maxWidth;
            clampedDim = Math.max(widget.minWidth, dim);
            if (v > 0) {
                clampedDim = Math.min(v, clampedDim);
            }

            if (clampedDim == dim) {
                return dim;
            }
        } else {
            int v = widget.maxHeight;
            clampedDim = Math.max(widget.minHeight, dim);
            if (v > 0) {
                clampedDim = Math.min(v, clampedDim);
            }

            if (clampedDim == dim) {
                return dim;
            }
        }

        return clampedDim;
    }

    /**
     * Maps the target of a constraint anchor onto the target owner's run for the given
     * orientation. LEFT or TOP give that run's start anchor and RIGHT or BOTTOM its end anchor; no
     * target, or any other type, gives null.
     */
    protected final ResolutionAnchor resolveAnchor(ConstraintAnchor endAnchor, int orientation) {
        ConstraintAnchor targetAnchor = endAnchor.target;
        if (targetAnchor == null) {
            return null;
        }

        ChildView targetOwner = targetAnchor.owner;
        BaseConstraintWidget targetAnchorRun =
                orientation == 0 ? targetOwner.horizontalRun
                        : targetOwner.verticalRun;
        ResolutionAnchor result = null;
        switch (targetAnchor.type) {
            case LEFT:
            case TOP: {
                result = targetAnchorRun.startAnchor;
                break;
            }
            case RIGHT:
            case BOTTOM: {
                result = targetAnchorRun.endAnchor;
                break;
            }
        }

        return result;
    }

    /**
     * Unlike resolveAnchor, the run is chosen by the target's own type rather than by an
     * orientation, so BASELINE maps to the vertical run's baselineAnchor. No target, or an
     * unlisted type, gives null.
     */
    protected final ResolutionAnchor resolveStartAnchor(ConstraintAnchor anchor) {
        ConstraintAnchor targetAnchor = anchor.target;
        if (targetAnchor == null) {
            return null;
        }

        ChildView targetOwner = targetAnchor.owner;

        ResolutionAnchor result = null;
        switch (targetAnchor.type) {
            case LEFT: {
                result = targetOwner.horizontalRun.startAnchor;
                break;
            }
            case RIGHT: {
                result = targetOwner.horizontalRun.endAnchor;
                break;
            }
            case TOP: {
                result = targetOwner.verticalRun.startAnchor;
                break;
            }
            case BASELINE: {
                result = targetOwner.verticalRun.baselineAnchor;
                break;
            }
            case BOTTOM: {
                result = targetOwner.verticalRun.endAnchor;
                break;
            }
        }

        return result;
    }

    // Get the resolved dimension, 0 (unresolved) by default.
    public long getResolvedDimension() {
        if (resolvedDimension.resolved) {
            return resolvedDimension.value;
        }
        return 0;
    }

    public boolean isResolved() {
        return resolved;
    }

    public BaseConstraintWidget(ChildView widget) {
        this.widget = widget;
    }

    protected void addToSystem(ConstraintListener container) {
    }

    protected void removeFromSystem(ConstraintListener container) {

    }

    @Override
    public void applyWidget(ConstraintListener container) {

    }
    /**
     * Records the link both ways: start gains end as a target and keeps offset as its margin, and
     * end lists start as a dependent.
     */
    protected final void connect(ResolutionAnchor start, ResolutionAnchor end, int offset) {
        start.targets.add(end);
        start.margin = offset;
        end.dependents.add(start);
    }

    /**
     * Like connect, but start also targets this run's own resolvedDimension and keeps the offset
     * in connectionMargin rather than margin. Both end and the given dimension list start as a
     * dependent.
     */
    protected final void connectWithRef(
            ResolutionAnchor start,
            ResolutionAnchor end,
            int offset,
            ResolutionDimension dimension) {
        start.targets.add(end);
        start.targets.add(this.resolvedDimension);
        start.connectionMargin = offset;
        start.dimension = dimension;
        end.dependents.add(start);
        dimension.dependents.add(start);
    }

    protected void resolveBetween(
            ConstraintListener container,
            ConstraintAnchor beginAnchor,
            ConstraintAnchor endAnchor,
            int orientation) {

        // If we know both start/end anchors, then we can resolve the dimension
        ResolutionAnchor begin = resolveStartAnchor(beginAnchor);
        // Both ends go through resolveStartAnchor, so each maps by its target's type, independent
        // of orientation.
        ResolutionAnchor end = resolveStartAnchor(endAnchor);

        // Nothing is resolved until both target anchors have values.
        if (begin.resolved && end.resolved) {
            int startPosition = begin.value + beginAnchor.getMargin();
            int endPosition = end.value - endAnchor.getMargin();
            // Margins pull the span inward: begin 0 with margin 8 and end 200 with margin 8 give
            // start 8, end 192 and value 184.
            int value = endPosition - startPosition;
            if (!resolvedDimension.resolved
                    && this.dimensionBehaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
                // only if we are match_constraint
                resolveDimension(orientation, value);
            }

            if (!resolvedDimension.resolved) { // if we are still not resolved
                // we can't go further.
                return;
            }

            // The size fills the span exactly, so the margin-adjusted positions are used as they
            // stand.
            if (resolvedDimension.value == value) {
                // easy case, we are expecting that exact value
                this.startAnchor.resolve(startPosition);
                this.endAnchor.resolve(endPosition);
                return;
            }

            // more complex: we need to deal with the bias etc.
            float bias =
                    orientation == 0
                            ? this.widget.getHorizontalBias()
                            : this.widget.getVerticalBias();
            // When both sides target the same anchor, margins are dropped and the widget is
            // centered on it.
            if (begin == end) {
                startPosition = begin.value;
                endPosition = end.value;
                bias = 0.5f;
            }
            int distance = endPosition - startPosition - resolvedDimension.value;
            // The leftover space is split by bias, and +0.5f rounds before the int cast. Example:
            // start 8, end 192, size 100, bias 0.3 gives distance 84 and start (int)(8 + 0.5 +
            // 25.2) = 33, so end = 133.
            this.startAnchor.resolve((int) (startPosition + 0.5f + distance * bias));
            this.endAnchor.resolve(this.startAnchor.value + resolvedDimension.value);
        }
    }

    private void resolveDimension(int orientation, int value) {
        switch (resolution) {
            case 0: {
                // if were unresolved, the value should be enough for resolving us
                resolvedDimension.resolve(clampDimension(value, orientation));
                break;
            }
            case 1: {
                // wrap content ? we can't go larger than `value`
                int clampedValue = clampDimension(resolvedDimension.wrapValue, orientation);
                // Wrap size clamped, then capped by the available span: wrap 300 with span 184
                // gives 184.
                resolvedDimension.resolve(Math.min(clampedValue, value));
                break;
            }
            case 2: {
                // try to match the parent dimension if possible
                ChildView parent = widget.getParent();
                if (parent != null) {
                    ResolutionDimension parentDimension =
                            (orientation == 0)
                                    ? parent.horizontalRun.resolvedDimension
                                    : parent.verticalRun.resolvedDimension;
                    if (parentDimension.resolved) {
                        float percent =
                                orientation == 0 ? widget.horizontalPercent : widget.verticalPercent;
                        // Example: a resolved parent size of 400 with percent 0.25 gives (int)(100
                        // + 0.5) = 100, which is then clamped.
                        int dimension = (int) (parentDimension.value * percent + 0.5f);
                        resolvedDimension.resolve(clampDimension(dimension, orientation));
                    }
                }
                break;
            }
            case 3: {
                // try to match the linked dimension
                BaseConstraintWidget main =
                        widget.horizontalRun;
                BaseConstraintWidget other =
                        widget.verticalRun;
                // If both runs are ratio-based, neither size can be derived from the other, so
                // this axis stays unresolved.
                if (main.dimensionBehaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT
                        && main.resolution == 3
                        && other.dimensionBehaviour
                        == ChildView.DimensionBehaviour.MATCH_CONSTRAINT
                        && other.resolution == 3) {
                    break;
                }
                // From here `main` is the opposite axis, whose resolved size feeds the ratio.
                main = orientation == 0 ? widget.verticalRun : widget.horizontalRun;
                if (main.resolvedDimension.resolved) {
                    float ratio = widget.getRatio();
                    int dimension;
                    // Vertical divides by the ratio and horizontal multiplies by it. Example:
                    // ratio 2 with a width of 300 gives a height of 150, and with a height of 150
                    // gives a width of 300.
                    if (orientation == 1) {
                        dimension = (int) (main.resolvedDimension.value / ratio + 0.5f); // adjust from width
                    } else {
                        dimension = (int) (ratio * main.resolvedDimension.value + 0.5f); // adjust from height
                    }
                    resolvedDimension.resolve(dimension);
                }
                break;
            }
        }
    }

    enum Alignment {
        NONE,
        START,
        END,
        CENTER
    }

}
