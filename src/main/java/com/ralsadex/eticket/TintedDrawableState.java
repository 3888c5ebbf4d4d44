package com.ralsadex.eticket;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * A {@link android.graphics.drawable.Drawable.ConstantState} implementation that delegates to
 * another ConstantState, and stores tinting metadata (color state list, tint mode etc).
 */
final class TintedDrawableState extends Drawable.ConstantState {
    // own changing configurations
    int changingFlags;

    // state of the wrapped drawable
    Drawable.ConstantState delegateState;

    /**
     * Null means no tint is applied.
     */
    ColorStateList tint = null;

    // tint mode, the wrapper's default unless copied
    PorterDuff.Mode tintMode = WrappedDrawable.DEFAULT_TINT_MODE;

    /**
     * A null orig leaves the defaults: no delegate, no tint and the default mode. Copies share the
     * same delegate state and tint list objects.
     */
    TintedDrawableState(TintedDrawableState orig) {
        if (orig != null) {
            this.changingFlags = orig.changingFlags;
            this.delegateState = orig.delegateState;
            this.tint = orig.tint;
            this.tintMode = orig.tintMode;
        }
    }

    /**
     * False for a state built from a null orig until delegateState is assigned.
     */
    boolean hasDelegate() {
        return this.delegateState != null;
    }

    @Override
    public int getChangingConfigurations() {
        // Combines its own flags with the delegate's, so a change that affects either one is
        // reported.
        return this.changingFlags
                | (this.delegateState != null ? this.delegateState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        // LOLLIPOP and later get WrappedDrawableApi21, earlier versions WrappedDrawable; both
        // receive this same state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new WrappedDrawableApi21(this, res);
        } else {
            return new WrappedDrawable(this, res);
        }
    }
}
