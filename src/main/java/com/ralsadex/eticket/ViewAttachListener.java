/*
 * A drawable listener that is also told when a view attaches or detaches.
 */
package com.ralsadex.eticket;

import android.view.View;

interface ViewAttachListener extends DrawableListener {
    void onViewAttached(View v);
    void onViewDetached(View v);
}
