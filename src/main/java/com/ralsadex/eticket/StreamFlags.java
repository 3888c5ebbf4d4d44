package com.ralsadex.eticket;

import java.util.Spliterator;

/**
 * Stream flags taken from a spliterator's characteristics.
 */
final class StreamFlags {

    /**
     * The characteristics a stream keeps from its source.
     */
    static final int SPLITERATOR_MASK = Spliterator.DISTINCT | Spliterator.SORTED | Spliterator.ORDERED | Spliterator.SIZED;

    private StreamFlags() {
    }

    /**
     * A SORTED source with its own comparator is not in natural order, so it does not count as
     * sorted.
     */
    static int flagsOf(RecordSpliterator<?> spliterator) {
        int characteristics = spliterator.characteristics();
        if ((characteristics & Spliterator.SORTED) != 0 && spliterator.getComparator() != null) {
            characteristics &= ~Spliterator.SORTED;
        }
        return characteristics & SPLITERATOR_MASK;
    }
}
