/*
 * Corner size equal to a fixed fraction of the bounds' height, with equality and hashing based on
 * that fraction alone.
 */
package com.ralsadex.eticket;

import android.graphics.RectF;

import java.util.Arrays;

public final class RelativeHeight implements CornerShape {

    private final float fraction;

    public RelativeHeight(float fraction) {
        this.fraction = fraction;
    }

    @Override
    public float measure(RectF bounds) {
        // Example: a height of 40 with fraction 0.25 measures 10.
        return bounds.height() * fraction;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RelativeHeight)) return false;
        RelativeHeight that = (RelativeHeight) other;
        return this.fraction == that.fraction;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ fraction });
    }
}
