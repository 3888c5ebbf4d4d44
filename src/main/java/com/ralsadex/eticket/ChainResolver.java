package com.ralsadex.eticket;

import java.util.ArrayList;

/**
 * Places the chains of a container: views linked end to begin along one axis. A chain of fixed
 * sizes is spread with equal gaps; one holding a MATCH_CONSTRAINT view is packed by its margins
 * and its MATCH_CONSTRAINT views share the rest equally.
 */
final class ChainResolver {

    private ChainResolver() {
    }

    /**
     * Adds the rows of every chain of the container on the axis whose head is among widgets (all
     * chains when widgets is null).
     */
    static void apply(NodeEvent parent, LinearSystem system, ArrayList<ChildView> widgets, int orientation) {
        int count = orientation == 0 ? parent.horizontalChainCount : parent.verticalChainCount;
        ChildView[] heads = orientation == 0 ? parent.horizontalChains : parent.verticalChains;
        for (int i = 0; i < count; i++) {
            if (widgets == null || widgets.contains(heads[i])) {
                applyChain(system, heads[i], orientation);
            }
        }
    }

    private static void applyChain(LinearSystem system, ChildView head, int orientation) {
        ArrayList<ChildView> chain = new ArrayList<>();
        boolean stretched = false;
        ChildView widget = head;
        while (widget != null && !chain.contains(widget)) {
            chain.add(widget);
            ChildView.DimensionBehaviour behaviour = orientation == 0
                    ? widget.getHorizontalDimensionBehaviour() : widget.getVerticalDimensionBehaviour();
            stretched |= behaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT;
            ConstraintAnchor end = end(widget, orientation);
            widget = end.target != null && end.target.target == end ? end.target.owner : null;
        }
        int last = chain.size() - 1;
        ChildView previousStretched = null;
        for (int i = 0; i <= last; i++) {
            ChildView current = chain.get(i);
            ConstraintAnchor begin = begin(current, orientation);
            ConstraintAnchor end = end(current, orientation);
            SolverVariable beginVariable = system.createObjectVariable(begin);
            SolverVariable endVariable = system.createObjectVariable(end);
            // Outside the chain the targets are the head's begin target and the tail's end target.
            SolverVariable before = i > 0 ? system.createObjectVariable(end(chain.get(i - 1), orientation))
                    : begin.target != null ? system.createObjectVariable(begin.target) : null;
            SolverVariable after = i < last ? system.createObjectVariable(begin(chain.get(i + 1), orientation))
                    : end.target != null ? system.createObjectVariable(end.target) : null;
            int marginBefore = begin.getMargin() + (i > 0 ? end(chain.get(i - 1), orientation).getMargin() : 0);
            int marginAfter = end.getMargin() + (i < last ? begin(chain.get(i + 1), orientation).getMargin() : 0);
            if (stretched) {
                if (before != null) {
                    system.addEquality(beginVariable, before, marginBefore, 0);
                }
                if (i == last && after != null) {
                    system.addEquality(endVariable, after, -marginAfter, 0);
                }
                ChildView.DimensionBehaviour behaviour = orientation == 0
                        ? current.getHorizontalDimensionBehaviour() : current.getVerticalDimensionBehaviour();
                if (behaviour == ChildView.DimensionBehaviour.MATCH_CONSTRAINT) {
                    if (previousStretched != null) {
                        // end - begin of this view = end - begin of the previous stretched view
                        system.addRow(system.createRow().createRatioRow(0, 0, 0, endVariable, beginVariable,
                                end(previousStretched, orientation).solverVariable,
                                begin(previousStretched, orientation).solverVariable));
                    }
                    previousStretched = current;
                }
            } else if (before != null && after != null) {
                // Each view centered between its neighbours makes every gap equal.
                system.addCentering(beginVariable, before, marginBefore, 0.5f, after, endVariable, marginAfter, 0);
            } else if (before != null) {
                system.addEquality(beginVariable, before, marginBefore, 0);
            } else if (after != null) {
                system.addEquality(endVariable, after, -marginAfter, 0);
            }
        }
    }

    private static ConstraintAnchor begin(ChildView widget, int orientation) {
        return orientation == 0 ? widget.leftAnchor : widget.topAnchor;
    }

    private static ConstraintAnchor end(ChildView widget, int orientation) {
        return orientation == 0 ? widget.rightAnchor : widget.bottomAnchor;
    }
}
