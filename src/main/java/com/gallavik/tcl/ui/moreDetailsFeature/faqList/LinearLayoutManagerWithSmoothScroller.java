/*
 * A LinearLayoutManager whose smooth scrolls end with the target item's top edge at the start of
 * the list, with each scroll step capped at 300 ms. smoothScrollToPosition builds a new inner
 * scroller on each call and sets its target. The scroller asks the enclosing manager for the
 * direction toward that target.
 */
package com.gallavik.tcl.ui.moreDetailsFeature.faqList;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {


    /**
     * A non-static inner class, so it can call the enclosing manager's
     * computeScrollVectorForPosition.
     */
    private class SmoothScroller extends LinearSmoothScroller {


        public SmoothScroller(Context c) {
            super(c);
        }


        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START aligns the target view's top with the RecyclerView's top, instead of
            // scrolling only until it becomes visible.
            return LinearSmoothScroller.SNAP_TO_START;


        }


        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the enclosing manager means the direction follows that manager's
            // orientation and layout direction.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }


        // caps the time of one scroll step at 300 ms
        @Override
        protected int calculateTimeForScrolling(int dx) {
            // If the base speed would need 450 ms for dx, 300 is returned; a step that needs 120
            // ms stays at 120.
            return Math.min(super.calculateTimeForScrolling(dx), 300);
        }


    }


    @Override
    public void smoothScrollToPosition(RecyclerView v, RecyclerView.State state, int position) {
        // A new scroller is made on every call, using the RecyclerView's context; the state
        // argument is not used.
        RecyclerView.SmoothScroller sc = new SmoothScroller(v.getContext());
        sc.setTargetPosition(position);
        startSmoothScroll(sc);
    }


    protected LinearLayoutManagerWithSmoothScroller() {
        super(null);
    }


}
