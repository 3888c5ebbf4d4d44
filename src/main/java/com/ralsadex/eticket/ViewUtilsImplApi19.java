package com.ralsadex.eticket;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * API 19+: View has its own (hidden) transition alpha, so no alpha needs saving.
 */
class ViewUtilsImplApi19 extends ViewUtilsImpl {

    private static boolean useNativeAlpha = true;

    @SuppressLint("NewApi")
    @Override
    public void setTransitionAlpha(View view, float alpha) {
        if (useNativeAlpha) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                // method not available on this device, stop trying it
                useNativeAlpha = false;
            }
        }
        view.setAlpha(alpha);
    }

    @SuppressLint("NewApi")
    @Override
    public float getTransitionAlpha(View view) {
        if (useNativeAlpha) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                useNativeAlpha = false;
            }
        }
        return view.getAlpha();
    }

    @Override
    public void resetTransition(View view) {
        // nothing to save: the transition alpha is separate from the view's alpha
    }

    @Override
    public void clearTransitionState(View view) {
        // nothing was saved
    }
}
