package com.ralsadex.eticket;

/**
 * Immutable holder for an int that may be absent; empty() always returns one shared instance.
 */
public final class OptionalInt {
    /**
     * Common instance for {@code empty()}.
     */
    private static final OptionalInt EMPTY = new OptionalInt();

    /**
     * If true then the value is present, otherwise indicates no value is present
     */
    private final boolean present;

    /**
     * Construct an empty instance.
     */
    private OptionalInt() {
        this.present = false;
        this.value = 0;
    }

    /**
     * Returns the shared empty {@code OptionalInt} instance.
     *
     * @return an empty {@code OptionalInt}.
     */
    public static OptionalInt empty() {
        return EMPTY;
    }

    /**
     * Constructs an instance with the value present.
     *
     * @param value the int value to be present
     */
    OptionalInt(int value) {
        // This constructor bypasses the cache, so it can create duplicates of cached values.
        this.present = true;
        this.value = value;
    }

    /**
     * The held value; {@code 0} when no value is present.
     */
    private final int value;

    /**
     * Returns an {@code OptionalInt} describing the given value.
     * Values from -128 to 127 are taken from a cache.
     *
     * @param value the value to describe
     * @return an {@code OptionalInt} with the value present
     */
    public static OptionalInt of(int value) {
        // Values in -128..127 share cached instances, e.g. of(5) returns cache[133]. Others get a
        // new object each time, so compare with equals, not ==.
        if (value >= -128 && value <= 127)
            return Cache.cache[value + 128];
        return new OptionalInt(value);
    }

    /**
     * House cached instances from -128 to 127 inclusive
     */
    private static final class Cache {
        static final OptionalInt[] cache;

        static {
            // The holder class is loaded, and these 256 instances built, only on the first
            // in-range of() call.
            OptionalInt[] tmpCache = new OptionalInt[256];
            int j = -128;
            for (int i = 0; i < tmpCache.length; i++) {
                OptionalInt instance = new OptionalInt(j++);
                tmpCache[i] = instance;
            }

            cache = tmpCache;
        }
    }

    /**
     * If a value is present in this {@code OptionalInt}, returns {@code true},
     * otherwise {@code false}.
     *
     * @return {@code true} if a value is present, otherwise {@code false}
     */
    public boolean isPresent() {
        return present;
    }

    /**
     * Indicates whether some other object is "equal to" this Optional. The
     * other object is considered equal if:
     * <ul>
     * <li>it is also an {@code OptionalInt} and;
     * <li>both instances have no value present or;
     * <li>the present values are "equal to" each other via {@code ==}.
     * </ul>
     *
     * @param obj an object to be tested for equality
     * @return {@code true} if the other object is "equal to" this object
     * otherwise {@code false}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionalInt)) {
            return false;
        }
        OptionalInt other = (OptionalInt) obj;
        // Two empty instances are equal. An empty and a present instance never are, even when the
        // present value is 0.
        return (present && other.present)
                ? value == other.value
                : present == other.present;
    }

    /**
     * Returns the hash code of the value, if present, otherwise {@code 0}
     * (zero) if no value is present.
     *
     * @return hash code value of the present value or {@code 0} if no value is
     * present
     */
    @Override
    public int hashCode() {
        // of(0) and empty() both hash to 0 while not being equal.
        return present ? value : 0;
    }

    /**
     * Returns a string representation of this {@code OptionalInt}.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        return present
                ? String.format("OptionalInt[%s]", value)
                : "OptionalInt.empty";
    }
}
