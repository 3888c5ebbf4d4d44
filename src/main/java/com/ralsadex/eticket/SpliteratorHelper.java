package com.ralsadex.eticket;

import java.util.Comparator;
import java.util.Spliterator;

/**
 * Default implementations of the RecordSpliterator methods that derive from its characteristics.
 */
final class SpliteratorHelper {

    private SpliteratorHelper() {
    }

    /**
     * Returns estimateSize() when the spliterator is SIZED, otherwise -1.
     */
    static <T> long getExactSizeIfKnown(RecordSpliterator<T> spliterator) {
        return (spliterator.characteristics() & Spliterator.SIZED) == 0 ? -1L : spliterator.estimateSize();
    }

    /**
     * A spliterator without a comparator is not SORTED, so asking for one is an error.
     */
    static <T> Comparator<? super T> getComparator(RecordSpliterator<T> spliterator) {
        throw new IllegalStateException();
    }

    static <T> boolean hasCharacteristics(RecordSpliterator<T> spliterator, int characteristics) {
        return (spliterator.characteristics() & characteristics) == characteristics;
    }
}
