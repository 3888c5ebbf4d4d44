package com.ralsadex.eticket;

import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * WrappedDrawable for Lollipop and later: the wrapped drawable tints itself and gives its own
 * outline.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class WrappedDrawableApi21 extends WrappedDrawable {

    WrappedDrawableApi21(TintedDrawableState state, Resources res) {
        super(state, res);
    }

    @Override
    boolean applyTint(int[] stateSet) {
        drawable.setTintList(state.tint);
        drawable.setTintMode(state.tintMode);
        return false;
    }

    @Override
    public void getOutline(Outline outline) {
        if (drawable != null) {
            drawable.getOutline(outline);
        }
    }
}
