/*
 * Forwards every touch to the SpecialTouchListener held in delegate and returns its answer; with
 * no delegate it returns false, leaving the event to the view's own handling.
 */
package com.gallavik.tcl.ui.purchasefeature.paymentsteps.PaymentStep.bugWebviewTouchWorkaroun;

import android.view.MotionEvent;
import android.view.View;

public class DelegatingTouchListener implements View.OnTouchListener {
    TouchWebView.SpecialTouchListener delegate;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (delegate != null)
            return delegate.onSpecialTouch();
        return false;
    }
}
