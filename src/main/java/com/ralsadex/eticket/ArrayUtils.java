package com.ralsadex.eticket;

class ArrayUtils {
    static final long[] EMPTY_LONGS = new long[0];
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Null-safe equality check: true if both are the same reference or
     * {@code one.equals(other)}.
     */
    public static boolean equalObjects(Object one, Object other) {
        return one == other || (one != null && one.equals(other));
    }

    /**
     * Returns an array size >= {@code requested} number of bytes, rounded up
     * to the next "ideal" allocation size.
     */
    public static int idealByteArraySize(int requested) {
        for (int i = 4; i < 32; i++) {
            if (requested <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }

        return requested;
    }

    /**
     * Returns an array size >= {@code requested} number of int elements,
     * rounded up to the next "ideal" allocation size.
     */
    public static int idealIntArraySize(int requested) {
        // Example: 5 ints need 20 bytes, which gives 5; 6 ints need 24 bytes, which becomes 52
        // bytes and so 13 ints.
        return idealByteArraySize(requested * 4) / 4;
    }

    /**
     * Returns an array size >= {@code requested} number of long elements,
     * rounded up to the next "ideal" allocation size.
     */
    public static int idealLongArraySize(int requested) {
        return idealByteArraySize(requested * 8) / 8;
    }

    /**
     * Binary search in the first {@code currentSize} elements of a sorted array.
     *
     * @param array The sorted array to be searched
     * @param currentSize The number of elements to search
     * @param value The value to search for
     * @return The index of the value, or the bitwise complement of its insert position if absent
     */
    static int binarySearchInt(int[] array, int currentSize, int value) {
        // Only the first currentSize elements are searched, and they must be sorted ascending. A
        // size of 0 returns ~0, which is -1.
        int lo = 0, hi = currentSize - 1;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        // Example: for [1, 3, 5] and value 4, lo ends at 2 and this returns -3; ~(-3) gives back
        // the insert index 2.
        return ~lo;  // value not present
    }

    /**
     * Binary search in the first {@code currentSize} elements of a sorted array.
     *
     * @param array The sorted array to be searched
     * @param currentSize The number of elements to search
     * @param value The value to search for
     *
     * @return The index of the value, or the bitwise complement of its insert position if absent
     */
    static int binarySearchLong(long[] array, int currentSize, long value) {
        // Same contract as binarySearchInt, applied to longs.
        int lo = 0, hi = currentSize - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final long midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        return ~lo;  // value not present
    }

}
