/*
 * Holds a growable array of child views and feeds them into an axis group. traverse first adds
 * every child to the group, then collects dependents for each child, so the group already contains
 * all children before any dependent lookup.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.Arrays;

public class NodeList extends ChildView implements NodeCollector {
	public ChildView[] children = new ChildView[4];
	public int size = 0;

	@Override
	public void addChild(ChildView t) {
        // Self and null are ignored. Capacity doubles when full: the fifth child grows the array
        // from 4 to 8 slots.
        if (t == this || t == null) {
            return;
        }
        if (size + 1 > children.length) {
            children = Arrays.copyOf(children, children.length * 2);
        }
        children[size] = t;
        size++;
	}

	@Override
	public void visit(NodeEvent node) {
	}

	public void traverse(ArrayList<AxisGroup> dependencies, int dimensionsCount, AxisGroup group) {
        for (int i = 0; i < size; i++) {
            group.addItem(children[i]);
        }
        for (int i = 0; i < size; i++) {
            ChildView child = children[i];
            LayoutUtils.collectDependents(child, dimensionsCount, dependencies, group);
        }
	}

	@Override
	public void clear() {
		// Drops the child references but keeps the grown array capacity.
		size = 0;
        Arrays.fill(children, null);
	}
	
	/**
	 * type 0 reads horizontalGroupId and 1 reads verticalGroupId; the first value other than -1
	 * wins, otherwise -1.
	 */
	public int firstValueOf(int type) {
        for (int i = 0; i < size; i++) {
            ChildView v = children[i];
            if (type == 0 && v.horizontalGroupId != -1) {
                return v.horizontalGroupId;
            }
            if (type == 1 && v.verticalGroupId != -1) {
                return v.verticalGroupId;
            }
        }
		return -1;
	}
	
}
