/*
 * Resolves one widget's horizontal start, end and width inside a graph of ResolutionAnchor nodes.
 * updateHorizontal runs first. It settles the width when it is already known (fixed size, FIXED or
 * MATCH_PARENT); otherwise it wires the start, end and resolvedDimension anchors to parent,
 * neighbour or vertical-run anchors as targets and dependents. applyWidget, called afterwards,
 * works out a still-missing MATCH_CONSTRAINT width from a percentage, an aspect ratio or the span
 * between targets, then places the start edge by bias and the end edge at start plus width.
 * updateVertical copies the resolved start into the widget, and updateBaseline or invalidateRun
 * clear the run for a fresh pass.
 */
package com.ralsadex.eticket;

public class HorizontalRun extends BaseConstraintWidget {
    /**
     * Two-slot scratch buffer shared by every instance: computeDimensions writes the width into
     * index 0 and the height into index 1, and each caller reads both straight back before making
     * another call.
     */
    private static int[] dimensions = new int[2];

    /**
     * Start and end are tagged LEFT and RIGHT so the anchors record which widget edge they stand
     * for; offset begins at 0.
     */
    public HorizontalRun(ChildView widget) {
        super(widget);
        this.startAnchor.type = ResolutionAnchor.Type.LEFT;
        this.endAnchor.type = ResolutionAnchor.Type.RIGHT;
        this.offset = 0;
    }

    // Fits the given aspect ratio into the horizontal and vertical spans; side -1 picks whichever orientation fits.
    private void computeDimensions(int[] result, int horizontalStart, int horizontalEnd, int verticalStart, int verticalEnd, float ratio, int side) {
        // Spans are end minus start, so a reversed pair gives a negative size that flows into the
        // rounding below.
        int width = horizontalEnd - horizontalStart;
        int height = verticalEnd - verticalStart;
        int fittedWidth;
        int fittedHeight;
        // Side 0 keeps the full height and sets width to height*ratio; side 1 keeps the full width
        // and sets height to width*ratio; any side other than -1, 0 or 1 writes nothing, so result
        // keeps its previous contents.
        if (side != -1) {
            if (side != 0) {
                if (side == 1) {
                    result[0] = width;
                    result[1] = (int) (width * ratio + 0.5F);
                }
            } else {
                result[0] = (int) (height * ratio + 0.5F);
                result[1] = height;
            }
        } else {
            // Adding 0.5 before the int cast rounds non-negative products to the nearest pixel.
            // Example: a span 100 wide by 100 high with ratio 2 gives fittedWidth 200, which
            // exceeds 100, and fittedHeight 50, which fits, so the result is 100 by 50. If neither
            // candidate fits, result is left unchanged.
            fittedWidth = (int) (height * ratio + 0.5F);
            fittedHeight = (int) (width / ratio + 0.5F);
            if (fittedWidth <= width) {
                result[0] = fittedWidth;
                result[1] = height;
            } else if (fittedHeight <= height) {
                result[0] = width;
                result[1] = fittedHeight;
            }
        }

    }

    /**
     * Completes this run once its inputs are available. For an unresolved MATCH_CONSTRAINT width
     * it derives a size from horizontalBehavior: 2 as a percentage of the parent, 3 from the
     * aspect ratio. Then, when both anchors have valid targets, it places the start and end edges.
     */
    @Override
    public void applyWidget(ConstraintListener listener) {
        // CENTER was set by updateHorizontal when both sides are connected and the widget is not in
        // a chain; that case is settled entirely by resolveBetween. START and END adjust the
        // system and then carry on.
        switch (this.alignment) {
            case CENTER:
                ChildView centered = this.widget;
                this.resolveBetween(listener, centered.leftAnchor, centered.rightAnchor, 0);
                return;
            case START:
                this.removeFromSystem(listener);
                break;
            case END:
                this.addToSystem(listener);
                break;
            default:
                break;
        }
        // Only an unresolved MATCH_CONSTRAINT width is computed here; a width resolved elsewhere,
        // or any other behaviour, goes straight to positioning.
        if (!this.resolvedDimension.resolved && this.dimensionBehaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
            ChildView widget = this.widget;
            switch (widget.horizontalBehavior) {
                // Percentage of the parent's resolved width, rounded to nearest. Example: parent
                // 400 with horizontalPercent 0.25 gives (int)(100 + 0.5) = 100. Without a parent,
                // or with the parent's width still unresolved, the width stays unresolved.
                case 2: {
                    ChildView parent = widget.getParent();
                    if (parent != null) {
                        ResolutionAnchor parentDimension = parent.horizontalRun.resolvedDimension;
                        if (parentDimension.resolved) {
                            float ratio = this.widget.horizontalPercent;
                            int size = (int) (parentDimension.value * ratio + 0.5F);
                            this.resolvedDimension.resolve(size);
                        }
                    }
                    break;
                }
                case 3:
                    // A vertical behaviour other than 0 and 3 means the height is decided
                    // elsewhere, so the width is derived from the vertical run's dimension value:
                    // side 0 divides by the ratio, sides -1 and 1 multiply. Example: height 150,
                    // ratio 1.5, side 0 gives 100. Any other side resolves the width to 0.
                    if (widget.verticalBehavior != 0 && widget.verticalBehavior != 3) {
                        int side = widget.getRatioSide();
                        int size;
                        switch (side) {
                            case -1:
                                size = (int) (this.widget.verticalRun.resolvedDimension.value * this.widget.getRatio() + 0.5F);
                                break;
                            case 0:
                                size = (int) (this.widget.verticalRun.resolvedDimension.value / this.widget.getRatio() + 0.5F);
                                break;
                            case 1:
                                size = (int) (this.widget.verticalRun.resolvedDimension.value * this.widget.getRatio() + 0.5F);
                                break;
                            default:
                                size = 0;
                        }

                        this.resolvedDimension.resolve(size);
                    } else {
                        // The height is not decided independently here, so the choice of formula
                        // depends on which of the widget's four sides are connected.
                        BaseConstraintWidget verticalRun = widget.verticalRun;
                        ResolutionAnchor verticalStart = verticalRun.startAnchor;
                        ResolutionAnchor verticalEnd = verticalRun.endAnchor;
                        boolean hasLeft;
                        if (widget.leftAnchor.target != null) {
                            hasLeft = true;
                        } else {
                            hasLeft = false;
                        }

                        boolean hasTop;
                        if (widget.topAnchor.target != null) {
                            hasTop = true;
                        } else {
                            hasTop = false;
                        }

                        boolean hasRight;
                        if (widget.rightAnchor.target != null) {
                            hasRight = true;
                        } else {
                            hasRight = false;
                        }

                        boolean hasBottom;
                        if (widget.bottomAnchor.target != null) {
                            hasBottom = true;
                        } else {
                            hasBottom = false;
                        }

                        int side = widget.getRatioSide();
                        // With all four sides connected, a box is built from resolved anchor
                        // values on one axis and first-target values on the other, inset by
                        // margins. computeDimensions fits the ratio into that box, and the fitted
                        // width and height are written into this run and the vertical run. Three
                        // combinations are tried in order: vertical resolved, horizontal resolved,
                        // then targets only on both axes.
                        if (hasLeft && hasTop && hasRight && hasBottom) {
                            float ratio = this.widget.getRatio();
                            if (verticalStart.resolved && verticalEnd.resolved) {
                                if (this.startAnchor.valid && this.endAnchor.valid) {
                                    int horizontalStart = this.startAnchor.targets.get(0).value + this.startAnchor.margin;
                                    int horizontalEnd = this.endAnchor.targets.get(0).value - this.endAnchor.margin;
                                    int verticalStartValue = verticalStart.value + verticalStart.margin;
                                    int verticalEndValue = verticalEnd.value - verticalEnd.margin;
                                    this.computeDimensions(dimensions, horizontalStart, horizontalEnd, verticalStartValue, verticalEndValue, ratio, side);
                                    this.resolvedDimension.resolve(dimensions[0]);
                                    this.widget.verticalRun.resolvedDimension.resolve(dimensions[1]);
                                }

                                // Once the vertical edges are resolved the method ends here,
                                // whether or not the horizontal targets were valid.
                                return;
                            }

                            if (this.startAnchor.resolved && this.endAnchor.resolved) {
                                if (!verticalStart.valid || !verticalEnd.valid) {
                                    return;
                                }
                                int horizontalStart = this.startAnchor.value + this.startAnchor.margin;
                                int horizontalEnd = this.endAnchor.value - this.endAnchor.margin;
                                int verticalStartValue = verticalStart.targets.get(0).value + verticalStart.margin;
                                int verticalEndValue = verticalEnd.targets.get(0).value - verticalEnd.margin;
                                this.computeDimensions(dimensions, horizontalStart, horizontalEnd, verticalStartValue, verticalEndValue, ratio, side);
                                this.resolvedDimension.resolve(dimensions[0]);
                                this.widget.verticalRun.resolvedDimension.resolve(dimensions[1]);
                            }

                            // Fallback when neither axis has resolved edges yet: each of the four
                            // anchors needs a valid first target.
                            if (!this.startAnchor.valid || !this.endAnchor.valid || !verticalStart.valid || !verticalEnd.valid) {
                                return;
                            }
                            int horizontalStart = this.startAnchor.targets.get(0).value + this.startAnchor.margin;
                            int horizontalEnd = this.endAnchor.targets.get(0).value - this.endAnchor.margin;
                            int verticalStartValue = verticalStart.targets.get(0).value + verticalStart.margin;
                            int verticalEndValue = verticalEnd.targets.get(0).value - verticalEnd.margin;
                            this.computeDimensions(dimensions, horizontalStart, horizontalEnd, verticalStartValue, verticalEndValue, ratio, side);
                            this.resolvedDimension.resolve(dimensions[0]);
                            this.widget.verticalRun.resolvedDimension.resolve(dimensions[1]);
                        } else if (hasLeft && hasRight) {
                            // Only left and right are connected: the width comes from the
                            // horizontal span and the height from the ratio.
                            if (!this.startAnchor.valid || !this.endAnchor.valid) {
                                return;
                            }
                            float ratio = this.widget.getRatio();
                            int start = this.startAnchor.targets.get(0).value + this.startAnchor.margin;
                            int end = this.endAnchor.targets.get(0).value - this.endAnchor.margin;
                            // The width is the clamped span and the height is width*ratio for side
                            // -1 or 0, or width/ratio for side 1 below. If clamping changes the
                            // height, the width is recomputed from the clamped height so the ratio
                            // still holds. Example: span 200 with ratio 0.5 gives height 100; if
                            // that is clamped to 80, the width becomes (int)(80/0.5 + 0.5) = 160.
                            if (side == -1 || side == 0) {
                                int width = this.clampDimension(end - start, 0);
                                int height = (int) (width * ratio + 0.5F);
                                int clampedHeight = this.clampDimension(height, 1);
                                if (height != clampedHeight) {
                                    width = (int) (clampedHeight / ratio + 0.5F);
                                }

                                this.resolvedDimension.resolve(width);
                                this.widget.verticalRun.resolvedDimension.resolve(clampedHeight);
                            } else if (side == 1) {
                                int width = this.clampDimension(end - start, 0);
                                int height = (int) (width / ratio + 0.5F);
                                int clampedHeight = this.clampDimension(height, 1);
                                if (height != clampedHeight) {
                                    width = (int) (clampedHeight * ratio + 0.5F);
                                }

                                this.resolvedDimension.resolve(width);
                                this.widget.verticalRun.resolvedDimension.resolve(clampedHeight);
                            }
                        } else if (hasTop && hasBottom) {
                            // Only top and bottom are connected: the mirror case, with the height
                            // taken from the vertical span and the width derived from it.
                            if (!verticalStart.valid || !verticalEnd.valid) {
                                return;
                            }
                            float ratio = this.widget.getRatio();
                            int start = verticalStart.targets.get(0).value + verticalStart.margin;
                            int end = verticalEnd.targets.get(0).value - verticalEnd.margin;
                            // Side 0 gives width = height*ratio; sides -1 and 1 give width =
                            // height/ratio. Example: height 120, ratio 2, side 1 gives width 60.
                            // If clamping changes that width, the height is recomputed from the
                            // clamped width.
                            if (side == 0) {
                                int height = this.clampDimension(end - start, 1);
                                int width = (int) (height * ratio + 0.5F);
                                int clampedWidth = this.clampDimension(width, 0);
                                if (width != clampedWidth) {
                                    height = (int) (clampedWidth / ratio + 0.5F);
                                }

                                this.resolvedDimension.resolve(clampedWidth);
                                this.widget.verticalRun.resolvedDimension.resolve(height);
                            } else if (side == -1 || side == 1) {
                                int height = this.clampDimension(end - start, 1);
                                int width = (int) (height / ratio + 0.5F);
                                int clampedWidth = this.clampDimension(width, 0);
                                if (width != clampedWidth) {
                                    height = (int) (clampedWidth * ratio + 0.5F);
                                }

                                this.resolvedDimension.resolve(clampedWidth);
                                this.widget.verticalRun.resolvedDimension.resolve(height);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Positioning needs both anchors to have valid targets; otherwise the edges are left for a
        // later call.
        if (this.startAnchor.valid) {
            if (this.endAnchor.valid) {
                // Everything is already settled, so nothing is recomputed.
                if (this.startAnchor.resolved && this.endAnchor.resolved && this.resolvedDimension.resolved) {
                    return;
                }

                if (!this.resolvedDimension.resolved && this.dimensionBehaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
                    ChildView widget = this.widget;
                    // With behaviour 0 outside a chain, the width is exactly the gap between the
                    // targets. End margins are stored negated, so adding them moves the edge
                    // inward.
                    if (widget.horizontalBehavior == 0 && !widget.isInHorizontalChain()) {
                        ResolutionAnchor startTarget = this.startAnchor.targets.get(0);
                        ResolutionAnchor endTarget = this.endAnchor.targets.get(0);
                        int start = startTarget.value + this.startAnchor.margin;
                        int end = endTarget.value + this.endAnchor.margin;
                        this.startAnchor.resolve(start);
                        this.endAnchor.resolve(end);
                        this.resolvedDimension.resolve(end - start);
                        return;
                    }
                }

                // The width is the available span capped by resolvedDimension.wrapValue, raised to
                // horizontalMin, and then capped by horizontalMax when that is positive. Because
                // the cap is applied last, horizontalMax wins over horizontalMin. Example: span
                // 300, min 50, horizontalMax 200 gives 200.
                if (!this.resolvedDimension.resolved && this.dimensionBehaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT && this.resolution == 1 && this.startAnchor.targets.size() > 0 && this.endAnchor.targets.size() > 0) {
                    ResolutionAnchor startTarget = this.startAnchor.targets.get(0);
                    ResolutionAnchor endTarget = this.endAnchor.targets.get(0);
                    int start = startTarget.value + this.startAnchor.margin;
                    int available = Math.min(endTarget.value + this.endAnchor.margin - start, this.resolvedDimension.wrapValue);
                    int max = this.widget.horizontalMax;
                    int size = Math.max(this.widget.horizontalMin, available);
                    int value = max > 0 ? Math.min(max, size) : size;
                    this.resolvedDimension.resolve(value);
                }

                // Without a width the edges cannot be placed, so they wait for a later call.
                if (!this.resolvedDimension.resolved) {
                    return;
                }

                // The start edge is placed inside the available span so that bias splits the
                // leftover space. Example: start 0, end 300, width 100 and bias 0.3 give remaining
                // 200, start (int)(0.5 + 60) = 60 and end 160.
                ResolutionAnchor startTarget = this.startAnchor.targets.get(0);
                ResolutionAnchor endTarget = this.endAnchor.targets.get(0);
                int start = startTarget.value + this.startAnchor.margin;
                int end = endTarget.value + this.endAnchor.margin;
                float bias = this.widget.getHorizontalBias();
                // When both sides point at the same anchor, the margins are dropped and bias is
                // forced to 0.5, which centers the widget on that point. Example: target 100 and
                // width 40 give remaining -40, start (int)(100.5 - 20) = 80 and end 120.
                if (startTarget == endTarget) {
                    start = startTarget.value;
                    end = endTarget.value;
                    bias = 0.5F;
                }

                int remaining = end - start - this.resolvedDimension.value;
                this.startAnchor.resolve((int) (start + 0.5F + remaining * bias));
                this.endAnchor.resolve(this.startAnchor.value + this.resolvedDimension.value);
            }
        }

    }

    /**
     * Builds this run's part of the graph before any solving: it first decides the width where
     * that is already known, then connects start and end to their targets. A fixed-size widget
     * with a resolved width is wired with plain offsets; other cases link the edges through
     * resolvedDimension so they follow the width once it resolves.
     */
    @Override
    void updateHorizontal() {
        ChildView widget = this.widget;
        // A fixed-size widget takes its current width as the resolved dimension before anything
        // else is checked.
        if (widget.hasFixedSize) {
            this.resolvedDimension.resolve(widget.getWidth());
        }

        if (!this.resolvedDimension.resolved) {
            // dimensionBehaviour is refreshed from the widget only while the width is unresolved;
            // the else branch below reads the value already stored.
            this.dimensionBehaviour = this.widget.getHorizontalDimensionBehaviour();
            ChildView.DimensionBehaviour behaviour = this.dimensionBehaviour;
            if (behaviour != ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
                ChildView.DimensionBehaviour matchParent = ChildView.DimensionBehaviour.MATCH_PARENT;
                if (behaviour == matchParent) {
                    ChildView parent = this.widget.getParent();
                    // MATCH_PARENT is honoured only when the parent's width is FIXED or
                    // MATCH_PARENT. The width is the parent width minus both margins, and the end
                    // connects with the right margin negated. Example: parent 360 with margins 16
                    // and 8 gives width 336, starting 16 after the parent's start.
                    if (parent != null && (parent.getHorizontalDimensionBehaviour() == ChildView.DimensionBehaviour.FIXED || parent.getHorizontalDimensionBehaviour() == matchParent)) {
                        int width = parent.getWidth() - this.widget.leftAnchor.getMargin() - this.widget.rightAnchor.getMargin();
                        this.connect(this.startAnchor, parent.horizontalRun.startAnchor, this.widget.leftAnchor.getMargin());
                        this.connect(this.endAnchor, parent.horizontalRun.endAnchor, -this.widget.rightAnchor.getMargin());
                        this.resolvedDimension.resolve(width);
                        return;
                    }
                }

                // FIXED takes the widget's width; any other behaviour leaves the width unresolved
                // here.
                if (this.dimensionBehaviour == ChildView.DimensionBehaviour.FIXED) {
                    this.resolvedDimension.resolve(this.widget.getWidth());
                }
            }
        } else {
            // The width is already resolved, so a MATCH_PARENT widget under a qualifying parent
            // only needs its edges connected to the parent's edges.
            ChildView.DimensionBehaviour behaviour = this.dimensionBehaviour;
            ChildView.DimensionBehaviour matchParent = ChildView.DimensionBehaviour.MATCH_PARENT;
            if (behaviour == matchParent) {
                ChildView parent = this.widget.getParent();
                if (parent != null && (parent.getHorizontalDimensionBehaviour() == ChildView.DimensionBehaviour.FIXED || parent.getHorizontalDimensionBehaviour() == matchParent)) {
                    this.connect(this.startAnchor, parent.horizontalRun.startAnchor, this.widget.leftAnchor.getMargin());
                    this.connect(this.endAnchor, parent.horizontalRun.endAnchor, -this.widget.rightAnchor.getMargin());
                    return;
                }
            }
        }

        ResolutionAnchor dimension = this.resolvedDimension;
        if (dimension.resolved && this.widget.hasFixedSize) {
            ChildView fixedWidget = this.widget;
            ConstraintAnchor[] anchors = fixedWidget.anchors;
            // anchors[0] feeds the start edge with its margin and anchors[1] the end edge with its
            // margin negated. resolveStartAnchor can return null, in which case that connection is
            // skipped.
            if (anchors[0].target != null && anchors[1].target != null) {
                if (!fixedWidget.isInHorizontalChain()) {
                    ResolutionAnchor startTarget = this.resolveStartAnchor(this.widget.anchors[0]);
                    if (startTarget != null) {
                        this.connect(this.startAnchor, startTarget, this.widget.anchors[0].getMargin());
                    }

                    ResolutionAnchor endTarget = this.resolveStartAnchor(this.widget.anchors[1]);
                    if (endTarget != null) {
                        this.connect(this.endAnchor, endTarget, -this.widget.anchors[1].getMargin());
                    }

                    this.startAnchor.fixed = true;
                    this.endAnchor.fixed = true;
                    return;
                }

                // In a chain: only the margins are recorded, with the right one negated; placement is
                // left to the solver.
                this.startAnchor.margin = this.widget.anchors[0].getMargin();
                this.endAnchor.margin = -this.widget.anchors[1].getMargin();
                return;
            }

            // Only the start side is connected: the end follows the start by the resolved width.
            // The mirrored branch below puts the start one width before the end.
            if (anchors[0].target != null) {
                ResolutionAnchor startTarget = this.resolveStartAnchor(anchors[0]);
                if (startTarget != null) {
                    this.connect(this.startAnchor, startTarget, this.widget.anchors[0].getMargin());
                    this.connect(this.endAnchor, this.startAnchor, this.resolvedDimension.value);
                }
            } else if (anchors[1].target != null) {
                ResolutionAnchor endTarget = this.resolveStartAnchor(anchors[1]);
                if (endTarget != null) {
                    this.connect(this.endAnchor, endTarget, -this.widget.anchors[1].getMargin());
                    this.connect(this.startAnchor, this.endAnchor, -this.resolvedDimension.value);
                }
            } else if (!(fixedWidget instanceof NodeCollector) && fixedWidget.getParent() != null && this.widget.getAnchor(ConstraintAnchor.AnchorSide.CENTER).target == null) {
                ResolutionAnchor parentStart = this.widget.getParent().horizontalRun.startAnchor;
                this.connect(this.startAnchor, parentStart, this.widget.getX());
                this.connect(this.endAnchor, this.startAnchor, this.resolvedDimension.value);
                return;
            }
        } else {
            // The width is not fixed, so the dependency links are wired to let applyWidget work
            // out the width later.
            if (this.dimensionBehaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
                ChildView constrained = this.widget;
                int behavior = constrained.horizontalBehavior;
                // Behaviour 2 (percentage) ties the width to a parent dimension anchor: that
                // anchor becomes a target of the width, the width becomes its dependent, and start
                // and end depend on the width. Without a parent no links are made.
                if (behavior != 2) {
                    if (behavior == 3) {
                        // Ratio on both axes: this run claims ownership of its own start, end and
                        // dimension and of the vertical run's start and end. How the two
                        // dimensions are linked depends on chain membership. In a vertical chain
                        // the width waits on the vertical dimension and edges; in a horizontal
                        // chain the height waits on the width, with a back link; otherwise the
                        // height lists the width as a target without one.
                        if (constrained.verticalBehavior == 3) {
                            this.startAnchor.owner = this;
                            this.endAnchor.owner = this;
                            BaseConstraintWidget verticalRun = constrained.verticalRun;
                            verticalRun.startAnchor.owner = this;
                            verticalRun.endAnchor.owner = this;
                            dimension.owner = this;
                            if (constrained.isInVerticalChain()) {
                                this.resolvedDimension.targets.add(this.widget.verticalRun.resolvedDimension);
                                this.widget.verticalRun.resolvedDimension.dependents.add(this.resolvedDimension);
                                BaseConstraintWidget linkedRun = this.widget.verticalRun;
                                linkedRun.resolvedDimension.owner = this;
                                this.resolvedDimension.targets.add(linkedRun.startAnchor);
                                this.resolvedDimension.targets.add(this.widget.verticalRun.endAnchor);
                                this.widget.verticalRun.startAnchor.dependents.add(this.resolvedDimension);
                                this.widget.verticalRun.endAnchor.dependents.add(this.resolvedDimension);
                            } else if (this.widget.isInHorizontalChain()) {
                                this.widget.verticalRun.resolvedDimension.targets.add(this.resolvedDimension);
                                this.resolvedDimension.dependents.add(this.widget.verticalRun.resolvedDimension);
                            } else {
                                this.widget.verticalRun.resolvedDimension.targets.add(this.resolvedDimension);
                            }
                        } else {
                            // Ratio only horizontally: the width targets the vertical dimension
                            // and is a dependent of it and of both vertical edges, and the start
                            // and end edges in turn target the width.
                            ResolutionAnchor verticalDimension = constrained.verticalRun.resolvedDimension;
                            dimension.targets.add(verticalDimension);
                            verticalDimension.dependents.add(this.resolvedDimension);
                            this.widget.verticalRun.startAnchor.dependents.add(this.resolvedDimension);
                            this.widget.verticalRun.endAnchor.dependents.add(this.resolvedDimension);
                            ResolutionAnchor ownDimension = this.resolvedDimension;
                            ownDimension.fixed = true;
                            ownDimension.dependents.add(this.startAnchor);
                            this.resolvedDimension.dependents.add(this.endAnchor);
                            this.startAnchor.targets.add(this.resolvedDimension);
                            this.endAnchor.targets.add(this.resolvedDimension);
                        }
                    }
                } else {
                    ChildView parent = constrained.getParent();
                    if (parent != null) {
                        ResolutionAnchor parentDimension = parent.verticalRun.resolvedDimension;
                        this.resolvedDimension.targets.add(parentDimension);
                        parentDimension.dependents.add(this.resolvedDimension);
                        ResolutionAnchor ownDimension = this.resolvedDimension;
                        ownDimension.fixed = true;
                        ownDimension.dependents.add(this.startAnchor);
                        this.resolvedDimension.dependents.add(this.endAnchor);
                    }
                }
            }

            // Edge wiring follows the fixed-size branch, but connectWithRef ties each edge to the
            // other through resolvedDimension, with factor 1 when the end follows the start and -1
            // when the start precedes the end.
            ChildView current = this.widget;
            ConstraintAnchor[] anchors = current.anchors;
            // Both sides connected and not in a chain: register on both targets and let applyWidget
            // take the CENTER route.
            if (anchors[0].target != null && anchors[1].target != null) {
                if (!current.isInHorizontalChain()) {
                    ResolutionAnchor startTarget = this.resolveStartAnchor(this.widget.anchors[0]);
                    ResolutionAnchor endTarget = this.resolveStartAnchor(this.widget.anchors[1]);
                    startTarget.addDependency(this);
                    endTarget.addDependency(this);
                    this.alignment = BaseConstraintWidget.Alignment.CENTER;
                    return;
                }

                this.startAnchor.margin = this.widget.anchors[0].getMargin();
                this.endAnchor.margin = -this.widget.anchors[1].getMargin();
            } else {
                if (anchors[0].target != null) {
                    ResolutionAnchor startTarget = this.resolveStartAnchor(anchors[0]);
                    if (startTarget != null) {
                        this.connect(this.startAnchor, startTarget, this.widget.anchors[0].getMargin());
                        this.connectWithRef(this.endAnchor, this.startAnchor, 1, this.resolvedDimension);
                    }
                } else if (anchors[1].target != null) {
                    ResolutionAnchor endTarget = this.resolveStartAnchor(anchors[1]);
                    if (endTarget != null) {
                        this.connect(this.endAnchor, endTarget, -this.widget.anchors[1].getMargin());
                        this.connectWithRef(this.startAnchor, this.endAnchor, -1, this.resolvedDimension);
                    }
                } else if (!(current instanceof NodeCollector) && current.getParent() != null) {
                    ResolutionAnchor parentStart = this.widget.getParent().horizontalRun.startAnchor;
                    this.connect(this.startAnchor, parentStart, this.widget.getX());
                    this.connectWithRef(this.endAnchor, this.startAnchor, 1, this.resolvedDimension);
                    return;
                }
            }
        }

    }

    /**
     * Writes the resolved start edge into the widget as its horizontal position; an unresolved
     * start leaves the widget untouched.
     */
    @Override
    public void updateVertical() {
        ResolutionAnchor start = this.startAnchor;
        if (start.resolved) {
            this.widget.setHorizontalPosition(start.value);
        }

    }

    /**
     * Full reset before the graph is rebuilt: the parent link is dropped, both edges and the
     * dimension are reset, and the run is marked unresolved.
     */
    @Override
    void updateBaseline() {
        this.parent = null;
        this.startAnchor.reset();
        this.endAnchor.reset();
        this.resolvedDimension.reset();
        this.resolved = false;
    }

    /**
     * Reports false only for a MATCH_CONSTRAINT width whose horizontalBehavior is not 0, which
     * covers the percentage and ratio cases handled in applyWidget.
     */
    @Override
    boolean canResolve() {
        return this.dimensionBehaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT ? this.widget.horizontalBehavior == 0 : true;
    }

    /**
     * Lighter than updateBaseline: the parent link is kept, and start and end are reset with their
     * resolved flags cleared explicitly. The dimension only loses its resolved flag and keeps its
     * value and links.
     */
    void invalidateRun() {
        this.resolved = false;
        this.startAnchor.reset();
        this.startAnchor.resolved = false;
        this.endAnchor.reset();
        this.endAnchor.resolved = false;
        this.resolvedDimension.resolved = false;
    }

    /**
     * Debug label made of "HorizontalRun " followed by the widget's debug name.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HorizontalRun ");
        builder.append(this.widget.getDebugName());
        return builder.toString();
    }
}
