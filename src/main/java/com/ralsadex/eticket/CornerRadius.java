/*
 * Corner shape with one fixed radius that ignores the rectangle it is given. Two instances are
 * equal, and hash alike, when their radii compare equal with ==.
 */
package com.ralsadex.eticket;

import android.graphics.RectF;

import java.util.Arrays;

public final class CornerRadius implements CornerShape {
    private final float radius;

    public CornerRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public float measure(RectF rect) {
        return radius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof CornerRadius)) {
            return false;
        }

        CornerRadius other = (CornerRadius) o;

        return radius == other.radius;
    }

    @Override
    public int hashCode() {
        // Gives 31 plus the radius's Float.hashCode.
        return Arrays.hashCode(new Object[]{radius});
    }
}
