package com.ralsadex.eticket;

import java.util.Collection;
import java.util.Comparator;
import java.util.Spliterator;

/**
 * Builds RecordSpliterators over plain collections.
 */
final class SpliteratorFactory {

    private SpliteratorFactory() {
    }

    /**
     * Spliterator over a snapshot of the collection taken on this call.
     */
    static <T> RecordSpliterator<T> forCollection(Collection<? extends T> coll) {
        ObjectHelper.requireNonNull(coll);
        return new ArraySpliterator<>(coll.toArray(), 0, coll.size());
    }

    /**
     * Walks index..fence of an array; splits in halves.
     */
    static final class ArraySpliterator<T> implements RecordSpliterator<T> {
        private final Object[] array;
        private int index;
        private final int fence;

        ArraySpliterator(Object[] array, int index, int fence) {
            this.array = array;
            this.index = index;
            this.fence = fence;
        }

        @Override
        public int characteristics() {
            return Spliterator.ORDERED | Spliterator.SIZED | Spliterator.SUBSIZED;
        }

        @Override
        public long estimateSize() {
            return fence - index;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void forEachRemaining(ValueConsumer<? super T> valueConsumer) {
            ObjectHelper.requireNonNull(valueConsumer);
            int lo = index;
            index = fence;
            for (; lo < fence; lo++) {
                valueConsumer.accept((T) array[lo]);
            }
        }

        @Override
        public Comparator<? super T> getComparator() {
            return SpliteratorHelper.getComparator(this);
        }

        @Override
        public long getExactSizeIfKnown() {
            return SpliteratorHelper.getExactSizeIfKnown(this);
        }

        @Override
        public boolean hasCharacteristics(int characteristics) {
            return SpliteratorHelper.hasCharacteristics(this, characteristics);
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean tryAdvance(ValueConsumer<? super T> valueConsumer) {
            ObjectHelper.requireNonNull(valueConsumer);
            if (index >= fence) {
                return false;
            }
            valueConsumer.accept((T) array[index++]);
            return true;
        }

        @Override
        public RecordSpliterator<T> trySplit() {
            int lo = index;
            int mid = (lo + fence) >>> 1;
            if (lo >= mid) {
                return null;
            }
            index = mid;
            return new ArraySpliterator<>(array, lo, mid);
        }
    }
}
