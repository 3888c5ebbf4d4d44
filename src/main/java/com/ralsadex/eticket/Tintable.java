package com.ralsadex.eticket;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Tint can be set as one color or as a ColorStateList, and the mode controls how it blends with
 * the content.
 */
public interface Tintable {

    /**
     * Sets the tint color.
     * @param itemTint Integer of the color itself
     */
    void setTint(int itemTint);

    /**
     * Sets the tint colors.
     * @param itemTint ColorStateList of the color itself
     */
    void setTintList(ColorStateList itemTint);

    /**
     * Sets how the tint is blended.
     * @param itemTintMode blending mode of the tint
     */
    void setTintMode(PorterDuff.Mode itemTintMode);
}
