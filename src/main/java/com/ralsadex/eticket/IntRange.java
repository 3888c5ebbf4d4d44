/*
 * Inclusive integer range with step 1, empty when first exceeds last. Every empty range equals
 * every other empty range and hashes to -1, whatever its bounds.
 */
package com.ralsadex.eticket;

/**
 * A range of values of type `Int`.
 */
public final class IntRange extends IntProgression {
	
	public static final Companion Companion = new Companion(null);

	public IntRange(final int start, final int endInclusive) {
		super(start, endInclusive, 1);
	}

	@Override
	public boolean equals(final Object other) {
		if (other instanceof IntRange) {
			// Two empty ranges are equal even when their bounds differ, so 1..0 equals 5..3.
			// Otherwise both ends must match.
			if (!isEmpty() || !((IntRange) other).isEmpty()) {
				IntRange intRange = (IntRange) other;
				if (getFirst() != intRange.getFirst() || getLast() != intRange.getLast()) {
					return false;
				}
			}
			return true;
		}
		return false;

	}

	@Override
	public int hashCode() {
		// Example: 2..5 hashes to 2*31+5 = 67.
		return isEmpty() ? -1 : (getFirst() * 31) + getLast();
	}

	@Override
	public boolean isEmpty() {
		return getFirst() > getLast();
	}

	@Override
	public String toString() {
		return getFirst() + ".." + getLast();
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

	}

	private static final IntRange EMPTY = new IntRange(1, 0);
}
