/*
 * Exposes one Drawable that callers can read and replace.
 */
package com.ralsadex.eticket;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    Drawable getDrawable();

    void setDrawable(Drawable drawable);
}
