package com.ralsadex.eticket;

import android.view.View;

/**
 * API 23+: offsetLeftAndRight redraws what it needs by itself.
 */
class ViewUtilsImplApi23 extends LayoutCompatHelper {

    @Override
    public void setLeftOffset(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }
}
