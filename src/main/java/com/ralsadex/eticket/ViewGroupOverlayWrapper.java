/*
 * Adapts a ViewGroup overlay to ViewAttachListener: attaching or showing adds the view or drawable
 * to the overlay, and detaching or hiding removes it. The overlay is fetched once in the
 * constructor, so every call works on that one group's overlay.
 */
package com.ralsadex.eticket;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class ViewGroupOverlayWrapper implements ViewAttachListener {
    private final ViewGroupOverlay overlay;

    ViewGroupOverlayWrapper(ViewGroup group) {
        overlay = group.getOverlay();
    }

    @Override
    public void onViewAttached(View view) {
        overlay.add(view);
    }

    @Override
    public void showDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void onViewDetached(View view) {
        overlay.remove(view);
    }

    @Override
    public void hideDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }
}
