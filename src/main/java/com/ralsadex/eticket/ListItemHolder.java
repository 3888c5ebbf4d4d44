/*
 * Item holder built by ViewOverlayFallback that mirrors its item view's attach and detach events
 * onto the inherited overlay.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class ListItemHolder extends ViewOverlayFallback implements ViewAttachListener {

    ListItemHolder(Context context, ViewGroup parent, View itemView) {
        super(context, parent, itemView);
    }

    /**
     * The cast throws ClassCastException unless create returns a ListItemHolder for this group.
     */
    static ListItemHolder fromGroup(ViewGroup group) {
        return (ListItemHolder) ViewOverlayFallback.create(group);
    }

    @Override
    public void onViewAttached(View itemView) {
        this.overlay.attach(itemView);
    }

    @Override
    public void onViewDetached(View itemView) {
        this.overlay.detach(itemView);
    }

}
