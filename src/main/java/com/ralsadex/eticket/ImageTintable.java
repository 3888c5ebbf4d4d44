package com.ralsadex.eticket;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Views whose image drawable can be tinted.
 */
public interface ImageTintable {
    /**
     * Set the tint list to apply to the image drawable.
     *
     * @param tintList Tint to apply.
     */
    void setSupportImageTintList(ColorStateList tintList);

    /**
     * @return the tint applied to the image drawable
     */
    ColorStateList getSupportImageTintList();

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportImageTintList(ColorStateList)} to the image
     * drawable.
     *
     * @param tintMode A Porter-Duff blending mode
     */
    void setSupportImageTintMode(PorterDuff.Mode tintMode);

    /**
     * @return the blending mode used to apply the tint to the image drawable
     */
    PorterDuff.Mode getSupportImageTintMode();
}
