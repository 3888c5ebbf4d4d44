/*
 * Captures a view's WindowId at construction, so wrappers compare equal and hash alike when their
 * views share a window.
 */
package com.ralsadex.eticket;

import android.view.View;
import android.view.WindowId;

class WindowIdWrapper implements WindowIdentity {
    private final WindowId windowId;

    WindowIdWrapper(View view) {
        windowId = view.getWindowId();
    }
    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both delegate to the captured WindowId, which keeps them
        // consistent.
        return o instanceof WindowIdWrapper && ((WindowIdWrapper) o).windowId.equals(windowId);
    }

    @Override
    public int hashCode() {
        return windowId.hashCode();
    }
}
