/*
 * Walks and splits a snapshot of a PriorityBlockingQueue. The queue is copied to an array on first
 * use, with fence -1 marking that no copy exists yet. The range index..fence is the part still to
 * visit. Split halves share the same array, and elements arrive in the array's order.
 */
package com.ralsadex.eticket;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

final class PriorityQueueSpliterator<E> implements RecordSpliterator<E> {
	private final PriorityBlockingQueue<E> queue;
	private Object[] array;
	private int fence;
	private int index;

	private PriorityQueueSpliterator(PriorityBlockingQueue<E> queue, Object[] array, int index,
			int fence) {
		this.queue = queue;
		this.array = array;
		this.index = index;
		this.fence = fence;
	}

	/**
	 * Takes the snapshot lazily, so queue changes made after the first traversal or split are not
	 * seen.
	 */
	private int getFence() {
		if (this.array == null) {
			this.array = this.queue.toArray();
			this.fence = this.array.length;
		}
		return this.fence;
	}

	static <T> RecordSpliterator<T> of(PriorityBlockingQueue<T> queue) {
		return new PriorityQueueSpliterator<>(queue, null, 0, -1);
	}

	@Override
	public void forEachRemaining(ValueConsumer<? super E> consumer) {
		ObjectHelper.requireNonNull(consumer);
		int hi = getFence();
		int lo = this.index;
		Object[] a = this.array;
		// The index moves to the end before the loop, so a second call finds nothing left.
		this.index = hi;
		while (lo < hi) {
			consumer.accept((E) a[lo]);
			lo++;
		}
	}

	@Override
	public int characteristics() {
		return 16704;
	}

	@Override
	public long getExactSizeIfKnown() {
		return SpliteratorHelper.getExactSizeIfKnown(this);
	}

	@Override
	public Comparator<? super E> getComparator() {
		return SpliteratorHelper.getComparator(this);
	}

	@Override
	public boolean tryAdvance(ValueConsumer<? super E> consumer) {
		ObjectHelper.requireNonNull(consumer);
		int hi = getFence();
		int lo = this.index;
		if (hi <= lo || lo < 0) {
			return false;
		}
		Object[] a = this.array;
		this.index = lo + 1;
		consumer.accept((E) a[lo]);
		return true;
	}

	@Override
	public long estimateSize() {
		return getFence() - this.index;
	}

	@Override
	public boolean hasCharacteristics(int characteristics) {
		return SpliteratorHelper.hasCharacteristics(this, characteristics);
	}

	@Override
	public PriorityQueueSpliterator<E> trySplit() {
		int hi = getFence();
		int lo = this.index;
		// Example: index 0 and fence 7 give mid 3. The new spliterator takes 0..3 and this one
		// keeps 3..7. Fewer than two remaining elements return null.
		int mid = (hi + lo) >>> 1;
		if (lo >= mid) {
			return null;
		}
		PriorityBlockingQueue<E> q = this.queue;
		Object[] a = this.array;
		this.index = mid;
		return new PriorityQueueSpliterator<>(q, a, lo, mid);
	}
}
