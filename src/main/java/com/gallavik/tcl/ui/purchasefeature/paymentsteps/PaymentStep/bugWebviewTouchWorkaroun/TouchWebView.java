package com.gallavik.tcl.ui.purchasefeature.paymentsteps.PaymentStep.bugWebviewTouchWorkaroun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that reinstalls its touch listener before every dispatched event and routes touches to a
 * SpecialTouchListener.
 */
public class TouchWebView extends WebView {

    private SpecialTouchListener specialTouchListener;

    public interface SpecialTouchListener {
        boolean onSpecialTouch();
    }

    public TouchWebView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    DelegatingTouchListener touchListener;

    public void ensureTouchListener() {
        // The delegating listener is created once and keeps the special listener
        // that was set at that time; it replaces any other touch listener

        if (this.touchListener == null) {
            this.touchListener = new DelegatingTouchListener();
            this.touchListener.delegate = this.specialTouchListener;
        }
        // This is set again on every call, so a touch listener set from outside is replaced at the
        // next touch.
        setOnTouchListener(this.touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Make sure the delegating touch listener is installed before each touch event is dispatched
        ensureTouchListener();


        return super.dispatchTouchEvent(ev);
    }

    /**
     * Setting this after the first touch has no effect on touch handling.
     */
    public void setOnSpecialTouchListener(SpecialTouchListener listener) {
        this.specialTouchListener = listener;
    }
}
