/*
 * Nested-scrolling parent contract plus an onNestedScroll variant that also receives a consumed
 * array.
 */
package com.ralsadex.eticket;

import android.view.View;

import androidx.core.view.NestedScrollingParent2;

public interface NestedScrollCallback extends NestedScrollingParent2 {
	void onNestedScroll(View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
			int type, int[] consumed);
}
