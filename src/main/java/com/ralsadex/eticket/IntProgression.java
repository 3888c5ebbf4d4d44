package com.ralsadex.eticket;

/**
 * A progression of values of type `Int`: first, last and a non-zero step.
 */
public class IntProgression {

	private final int first;
	private final int last;
	private final int step;

	/**
	 * last is the last value the progression reaches from start, which may fall short of
	 * endInclusive; 1..10 step 4 ends at 9.
	 */
	public IntProgression(final int start, final int endInclusive, final int step) {
		if (step == 0) {
			throw new IllegalArgumentException("Step must be non-zero.");
		}
		this.first = start;
		this.last = lastElement(start, endInclusive, step);
		this.step = step;
	}

	private static int lastElement(int start, int end, int step) {
		if (step > 0) {
			return start >= end ? end : end - Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step);
		}
		return start <= end ? end : end + Math.floorMod(Math.floorMod(start, -step) - Math.floorMod(end, -step), -step);
	}

	public final int getFirst() {
		return first;
	}

	public final int getLast() {
		return last;
	}

	public boolean isEmpty() {
		return step > 0 ? first > last : first < last;
	}
}
