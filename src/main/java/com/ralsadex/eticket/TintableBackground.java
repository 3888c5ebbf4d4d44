package com.ralsadex.eticket;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Interface which should be implemented by {@link android.view.View}s which can have background tint.
 *
 */
public interface TintableBackground {

    /**
     * Applies a tint to the background. Use {@code null} to remove the tint.
     *
     * @param tint the tint to apply, may be {@code null} to clear tint
     *
     */
    public void setSupportBackgroundTintList(ColorStateList tint);

    /**
     * Return the tint applied to the background.
     *
     * <p>This will be one of the following types of objects:</p>
     * <ul>
     *     <li>A {@link ColorStateList} with the tint, or</li>
     *     <li>{@code null} if no background tint is currently applied.</li>
     * </ul>
     *
     * @return the tint applied to the background.
     *
     * @see #setSupportBackgroundTintList(ColorStateList)
     */
    public ColorStateList getSupportBackgroundTintList();

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportBackgroundTintList(ColorStateList)} to the background drawable.
     *
     * @param tintMode the blending mode used to apply the tint, may be {@code null} to clear tint
     *
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode);

    /**
     * Return the blending mode used to apply the tint to the background
     * drawable, if specified.
     *
     * @return the blending mode used to apply the tint to the background
     *
     * @see #setSupportBackgroundTintMode(PorterDuff.Mode)
     */
    public PorterDuff.Mode getSupportBackgroundTintMode();

}
