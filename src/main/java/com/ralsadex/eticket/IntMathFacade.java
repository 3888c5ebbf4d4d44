/*
 * Public static entry points that forward each call unchanged to the matching IntMath method,
 * adding no logic of their own.
 */
package com.ralsadex.eticket;

public final class IntMathFacade extends IntMath {
    public static int scaleInt(int value, int factor) {
        return IntMath.scaleInt(value, factor);
    }

    public static int shiftInt(int value, int shift) {
        return IntMath.shiftInt(value, shift);
    }

    public static Target wrapTarget(int target1, int target2) {
        return IntMath.wrapTarget(target1, target2);
    }
}
