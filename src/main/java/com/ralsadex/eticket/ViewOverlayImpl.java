package com.ralsadex.eticket;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

/**
 * Forwards drawable add/remove calls to the view's own ViewOverlay, fetched at construction.
 */
class ViewOverlayImpl implements DrawableListener {
    private final ViewOverlay overlay;

    ViewOverlayImpl(View view) {
        overlay = view.getOverlay();
    }

    @Override
    public void showDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void hideDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }
}
