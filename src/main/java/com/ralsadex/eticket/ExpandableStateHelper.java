package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableStateHelper {

	private final View mView; // any View

	private boolean mExpanded = false;
	private int mExpandedComponentIdHint = 0;

	public ExpandableStateHelper(Readiness viewReadiness) {
		// The argument must be a View at runtime, or this cast throws ClassCastException.
		this.mView = (View) viewReadiness;
	}

	/**
	 * Returns the id hint of the expanded component.
	 *
	 * @return the id hint of the expanded component.
	 */
	public int getExpandedComponentId() {
		return mExpandedComponentIdHint;
	}

	/**
	 * @return <code>true</code> if the layout is currently expanded.
	 */
	public boolean isExpanded() {
		return mExpanded;
	}

	public void restoreState(Bundle in) {
		// Missing keys fall back to collapsed and hint 0, the same as the field defaults.
		mExpanded = in.getBoolean("expanded", false);
		mExpandedComponentIdHint = in.getInt("expandedComponentIdHint", 0);
		// Only an expanded state is reported to the parent. A collapsed restore notifies nobody.
		if (mExpanded) {
			reportToCoordinator();
		}
	}

	public Bundle saveState() {
		Bundle out = new Bundle();
		out.putBoolean("expanded", mExpanded);
		out.putInt("expandedComponentIdHint", mExpandedComponentIdHint);
		return out;
	}

    /**
     * Notifies a CoordinatorLayout parent about this view.
     */
    private void reportToCoordinator() {
        final ViewParent vp = mView.getParent();
        // Nothing happens when the parent is not a CoordinatorLayout, including when the view has
        // no parent.
        if (vp instanceof CoordinatorLayout) {
            final CoordinatorLayout parent = (CoordinatorLayout) vp;
            parent.dispatchDependentViewsChanged(mView);
        }
    }

	/**
	 * Sets the id hint of the expanded component.
	 * @param childId the id of the component.
	 */
	public void setExpandedComponentId(int childId) {
		mExpandedComponentIdHint = childId;
	}
}
