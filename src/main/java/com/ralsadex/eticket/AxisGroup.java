/*
 * Collects child views into a group for one axis direction, giving each group a unique id from a
 * shared counter. measure solves a LinearSystem for the parent and the group's items and snapshots
 * each item's solved edges into boundsList. It returns the parent's span along the chosen axis.
 * copyPositions merges the items into another group and records the link, and resolveLinks repeats
 * that merge from a list of groups and drops empty groups from that list.
 */
package com.ralsadex.eticket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AxisGroup {
    /**
     * Shared by all groups; each constructor takes the current value and then increments it, so
     * the first group gets id 0 and the next gets 1.
     */
    static int idCounter = 0; // global Id index

    ArrayList<ChildView> items = new ArrayList<>();
    /**
     * Stays -1 only until the constructor assigns the next counter value.
     */
    int id = -1;
    boolean selected = false;
    /**
     * 0, 1 and 2 print as Horizontal, Vertical and Both in toString; any other value prints as
     * Unknown.
     */
    int direction = 0;
    /**
     * Stays null until layoutSpan fills a new list with one entry per item, in item order.
     */
    ArrayList<EntryBounds> boundsList = null; // created when measured

    /**
     * -1 means no link; copyPositions sets it to the target group's id, and resolveLinks looks
     * that id up again.
     */
    private int linkedId = -1;

    /**
     * Snapshot of one item's five solved anchor values, tagged with the axis that was measured.
     */
    class EntryBounds {
        int left;
        int top;
        int right;
        int bottom;
        int baseline;

        /**
         * Held weakly, so a snapshot alone does not keep the view reachable.
         */
        WeakReference<ChildView> ref;

        int orientation;

        /**
         * Reads values straight from the system, so it must run after minimize and before the next
         * reset, which is the order layoutSpan uses.
         */
        public EntryBounds(ChildView v, LinearSystem system, int orientation) {
            ref = new WeakReference<>(v);
            left = system.getObjectVariableValue(v.leftAnchor);
            top = system.getObjectVariableValue(v.topAnchor);
            right = system.getObjectVariableValue(v.rightAnchor);
            bottom = system.getObjectVariableValue(v.bottomAnchor);
            baseline = system.getObjectVariableValue(v.baselineAnchor);
            this.orientation = orientation;
        }
    }

    public AxisGroup(int direction) {
        this.id = idCounter++;
        this.direction = direction;
    }

    private String directionName() {
        if (direction == 0) return "Horizontal";
        if (direction == 1) return "Vertical";
        if (direction == 2) return "Both";
        return "Unknown";
    }

    public boolean addItem(ChildView v) {
        // Duplicates are detected with contains (equals), and the return value reports whether the
        // view was newly added.
        if (items.contains(v)) return false;
        items.add(v);
        return true;
    }

    /**
     * When a link is set and the group has items, every item is copied into each group in axisList
     * whose id matches linkedId. An empty group removes itself from axisList.
     */
    public void resolveLinks(ArrayList<AxisGroup> axisList) {
        int nItems = items.size();
        if (linkedId != -1 && nItems > 0) {
            for (int i = 0; i < axisList.size(); i++) {
                AxisGroup g = axisList.get(i);
                if (linkedId == g.id) {
                    copyPositions(direction, g);
                }
            }
        }
        if (nItems == 0) {
            // only keep the groups with items
            axisList.remove(this);
        }
    }

    public int getId() {
        return id;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Needs at least one item, and the first item's parent must be a NodeEvent. Returns the
     * parent's far edge minus its near edge; for example, a solved left of 10 and right of 310
     * gives 300.
     */
    private int layoutSpan(LinearSystem system, ArrayList<ChildView> items, final int axis) {
        ChildView first = items.get(0);
        int pos1;
        int pos2;

        NodeEvent parent = (NodeEvent) first.getParent();

        // Clears variables left from any earlier solve before the parent and items are added.
        system.reset();

        parent.addToSystem(system, false);
        for (int i = 0; i < items.size(); i++) {
            ChildView child = items.get(i);
            child.addToSystem(system, false);
        }

        // The chain pass runs only for the measured axis and only when the parent has chains on
        // that axis.
        if (axis == 0 && parent.horizontalChainCount > 0) {
            ChainResolver.apply(parent, system, items, 0);
        }
        if (axis == 1 && parent.verticalChainCount > 0) {
            ChainResolver.apply(parent, system, items, 1);
        }

        // A failure in minimize is printed and ignored, and the bounds below then read whatever
        // values the system holds.
        try {
            system.minimize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh list on each call, so measuring again replaces the earlier snapshots.
        boundsList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ChildView child = items.get(i);
            EntryBounds eb = new EntryBounds(child, system, axis);
            boundsList.add(eb);
        }

        if (axis == 0) {
            pos1 = system.getObjectVariableValue(parent.leftAnchor);
            pos2 = system.getObjectVariableValue(parent.rightAnchor);
        } else {
            pos1 = system.getObjectVariableValue(parent.topAnchor);
            pos2 = system.getObjectVariableValue(parent.bottomAnchor);
        }

        // Resets only after every value is read, so the system is left empty for its next user.
        system.reset();

        return pos2 - pos1;
    }

    public int measure(LinearSystem system, int axis) {
        // An empty group returns 0 without touching the system or boundsList.
        if (items.size() == 0) return 0;
        return layoutSpan(system, items, axis);
    }

    /**
     * Adds each item to g, where addItem skips any item already there, and stamps the item's
     * horizontal group id when direction is 0, otherwise its vertical group id. The items also
     * stay in this group.
     */
    public void copyPositions(int direction, AxisGroup g) {
        for (int i = 0; i < items.size(); i++) {
            ChildView v = items.get(i);
            int value = g.getId();
            g.addItem(v);
            if (direction == 0) {
                v.horizontalGroupId = value;
            } else {
                v.verticalGroupId = value;
            }
        }
        this.linkedId = g.id;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        // Produces text such as "Horizontal [3] < a b >".
        String str = directionName() + " [" + id + "] <";
        for (ChildView item : items) {
            str += " " + item.getDebugName();
        }
        str += " >";
        return str;
    }
}
