/*
 * Layout container node with origin, size, baseline, margin and flag fields plus layout params.
 * Any visit request, whatever it carries, marks all its current children as needing layout.
 */
package com.ralsadex.eticket;

public class ConstraintLayoutContainer extends NodeList {
    private int originX = 0;
    private int originY = 0;
    private int width = 0;

    private int height = 0;
    private int baseline = 0;
    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private boolean layoutDirty = false;
    private int bottomMargin = 0;
    private int flags = 0;
    protected LayoutParamsHolder.Params layoutParams = new LayoutParamsHolder.Params();

    LayoutParamsHolder.Measurer measurer = null;

    @Override
    public void visit(NodeEvent request) {
        invalidateChildren();
    }

    /**
     * Marks every non-null child as needing a new layout.
     */
    public void invalidateChildren() {
        ChildView node;
        // Only the first size slots of children are walked, and empty slots are skipped.
        for (int i = 0; i < size; i++) {
            node = children[i];
            if (node != null)
                node.setLayoutDirty(true);
        }
    }

    public boolean isLayoutDirty() {
        return layoutDirty;
    }
}
