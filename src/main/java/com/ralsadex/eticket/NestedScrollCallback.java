package com.ralsadex.eticket;

import android.view.View;

/**
 * Adds a nested scroll callback that also takes a consumed array.
 */
public interface NestedScrollCallback extends NestedScrollParent {
	void onNestedScroll(View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
			int type, int[] consumed);
}
