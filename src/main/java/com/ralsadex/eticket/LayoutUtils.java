package com.ralsadex.eticket;

import java.util.ArrayList;

/**
 * Groups views that depend on each other along one axis (0 horizontal, 1 vertical).
 */
final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Adds widget, and every view whose anchors on the axis point at it, to group; a null group is
     * created and added to list. A widget already in another group of list takes this group's
     * items over instead, and this group leaves list.
     */
    static void collectDependents(ChildView widget, int orientation, ArrayList<AxisGroup> list, AxisGroup group) {
        int groupId = orientation == 0 ? widget.horizontalGroupId : widget.verticalGroupId;
        if (groupId != -1 && (group == null || groupId != group.getId())) {
            for (AxisGroup existing : list) {
                if (existing.getId() == groupId) {
                    if (group != null) {
                        group.copyPositions(orientation, existing);
                        list.remove(group);
                    }
                    return;
                }
            }
        } else if (groupId != -1) {
            return;
        }
        if (group == null) {
            if (widget instanceof NodeList) {
                int helperGroupId = ((NodeList) widget).firstValueOf(orientation);
                for (AxisGroup existing : list) {
                    if (existing.getId() == helperGroupId) {
                        group = existing;
                        break;
                    }
                }
            }
            if (group == null) {
                group = new AxisGroup(orientation);
                list.add(group);
            }
        }
        if (group.addItem(widget)) {
            if (orientation == 0) {
                widget.horizontalGroupId = group.getId();
                collectFrom(widget.leftAnchor, orientation, list, group);
                collectFrom(widget.rightAnchor, orientation, list, group);
            } else {
                widget.verticalGroupId = group.getId();
                collectFrom(widget.topAnchor, orientation, list, group);
                collectFrom(widget.baselineAnchor, orientation, list, group);
                collectFrom(widget.bottomAnchor, orientation, list, group);
            }
            collectFrom(widget.centerAnchor, orientation, list, group);
        }
    }

    private static void collectFrom(ConstraintAnchor anchor, int orientation, ArrayList<AxisGroup> list, AxisGroup group) {
        for (ConstraintAnchor dependent : new ArrayList<>(anchor.dependents)) {
            collectDependents(dependent.owner, orientation, list, group);
        }
    }
}
