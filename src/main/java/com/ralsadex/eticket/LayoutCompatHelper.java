/*
 * Positions a view through the platform setLeftTopRightBottom while it exists, and otherwise
 * through the base helper.
 */
package com.ralsadex.eticket;

import android.annotation.SuppressLint;
import android.view.View;

class LayoutCompatHelper extends LayoutBaseHelper {

    /**
     * Static, so one NoSuchMethodError turns the native path off for every instance for the rest
     * of the process.
     */
    private static boolean useNativeLayout = true;

    @SuppressLint("NewApi")
    @Override
    public void setBounds(View view, int left, int top, int right, int bottom) {
        if (useNativeLayout) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
                return;
            } catch (NoSuchMethodError e) {
                // method not available on this device, stop trying it
                useNativeLayout = false;
            }
        }
        super.setBounds(view, left, top, right, bottom);
    }

}
