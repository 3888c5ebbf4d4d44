/*
 * Attached to a view in a CoordinatorLayout, this behavior moves any Snackbar to sit above that
 * view. It does this as a side effect of the layout's dependency checks.
 */
package com.gallavik.tcl.utils

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class BottomNavigationBehavior<V : View>(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    // Anchors the snackbar to the top of the given view so it appears above it.
    private fun anchorSnackbar(view: View, layout: Snackbar.SnackbarLayout) {
        val params = layout.layoutParams
        // Anchors exist only on CoordinatorLayout params, so other params are left untouched.
        if (params is CoordinatorLayout.LayoutParams) {
            params.setAnchorId(view.id)
            params.anchorGravity = Gravity.TOP
            params.gravity = Gravity.TOP
            // Setting the params again makes the Snackbar request a new layout with its anchor.
            layout.layoutParams = params
        }
    }

    /**
     * CoordinatorLayout calls this for sibling views, so it is used here as a hook.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        if (dependency is Snackbar.SnackbarLayout) {
            anchorSnackbar(child, dependency)
        }
        // The base method returns false, so no dependency is recorded.
        return super.layoutDependsOn(parent, child, dependency)
    }
}
