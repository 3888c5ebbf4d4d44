package com.ralsadex.eticket;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable that draws a wrapped drawable built from a {@link TintedDrawableState} and tints it
 * with the state's tint list, through a color filter.
 */
class WrappedDrawable extends Drawable implements Drawable.Callback {

    static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    final TintedDrawableState state;
    Drawable drawable;

    WrappedDrawable(TintedDrawableState state, Resources res) {
        this.state = state;
        if (state != null && state.delegateState != null) {
            this.drawable = state.delegateState.newDrawable(res);
            this.drawable.setCallback(this);
            applyTint(getState());
        }
    }

    /**
     * Tints the wrapped drawable with the tint list's color for the given drawable state.
     */
    boolean applyTint(int[] stateSet) {
        if (state.tint == null || state.tintMode == null) {
            drawable.clearColorFilter();
            return false;
        }
        int color = state.tint.getColorForState(stateSet, state.tint.getDefaultColor());
        drawable.setColorFilter(new PorterDuffColorFilter(color, state.tintMode));
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        return (state.tint != null && state.tint.isStateful()) || (drawable != null && drawable.isStateful());
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        if (drawable == null) {
            return false;
        }
        boolean changed = drawable.setState(stateSet);
        return applyTint(stateSet) || changed;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : android.graphics.PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public ConstantState getConstantState() {
        return state != null && state.hasDelegate() ? state : null;
    }
}
