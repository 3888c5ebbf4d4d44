/*
 * Receives the typed view each time it becomes shown or hidden.
 */
package com.ralsadex.eticket;

import android.view.View;

public interface ViewVisibilityListener<T extends View> {
    void onViewShown(T view);

    void onViewHidden(T view);
}
