package com.ralsadex.eticket;

/**
 * Static int helpers.
 */
public class IntMath {

    public static int scaleInt(int value, int factor) {
        return value * factor;
    }

    public static int shiftInt(int value, int shift) {
        return value << shift;
    }

    public static Target wrapTarget(int target1, int target2) {
        return new Target(target1, target2);
    }
}
