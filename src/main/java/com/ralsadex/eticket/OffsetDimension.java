/*
 * Corner size that adds a fixed offset to an inner CornerShape's measurement and clamps the sum at
 * zero. The constructor collapses nested offset wrappers, so measuring, equality and hashing all
 * work on one inner shape and one summed offset.
 */
package com.ralsadex.eticket;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * Adds a fixed offset to another corner size, never going below zero.
 */
public final class OffsetDimension implements CornerShape {

    private final CornerShape inner;
    private final float offset;

    public OffsetDimension(float offset, CornerShape inner) {
        // Flattening example: new OffsetDimension(2, new OffsetDimension(3, s)) stores inner s
        // with offset 5.
        while (inner instanceof OffsetDimension) {
            OffsetDimension other = (OffsetDimension) inner;
            offset += other.offset;
            inner = other.inner;
        }
        this.inner = inner;
        this.offset = offset;
    }

    @Override
    public float measure(RectF bounds) {
        // Example: inner measure 4 with offset -6 gives -2, clamped to 0.
        return Math.max(0f, inner.measure(bounds) + offset);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OffsetDimension)) return false;
        OffsetDimension that = (OffsetDimension) other;
        return this.inner.equals(that.inner) && this.offset == that.offset;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{ inner, offset });
    }
}
