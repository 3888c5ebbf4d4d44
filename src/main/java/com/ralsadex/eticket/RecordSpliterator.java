/*
 * Declares a pull-style traversal contract over records, shaped like java.util.Spliterator:
 * elements are taken one at a time with tryAdvance or drained with forEachRemaining, and a source
 * may be divided with trySplit. Size is reported as an estimate or an exact count, and
 * characteristics are given as int flags. Nested interfaces add double, int and long variants,
 * each with its own consumer type and its own advance and drain methods.
 */
package com.ralsadex.eticket;

import java.util.Comparator;

public interface RecordSpliterator<T> {

    /**
     * The double variant uses the Tagged type as its primitive consumer.
     */
    public interface OfDouble extends OfPrimitive<Double, Tagged, OfDouble> {
        @Override
        void forEachRemaining(ValueConsumer<? super Double> valueConsumer);

        void forEachRemainingDouble(Tagged tagged);

        boolean tryAdvanceDouble(Tagged tagged);
    }

    public interface OfInt extends OfPrimitive<Integer, IntConsumer, OfInt> {
        @Override
        void forEachRemaining(ValueConsumer<? super Integer> valueConsumer);

        void forEachRemainingInt(IntConsumer intConsumer);

        boolean tryAdvanceInt(IntConsumer intConsumer);
    }

    public interface OfLong extends OfPrimitive<Long, LongConsumer, OfLong> {
        @Override
        void forEachRemaining(ValueConsumer<? super Long> valueConsumer);

        void forEachRemainingLong(LongConsumer longConsumer);

        boolean tryAdvanceLong(LongConsumer longConsumer);
    }

    /**
     * The self-referential type parameter lets each primitive variant name its own consumer and
     * spliterator types, though it declares no methods of its own.
     */
    public interface OfPrimitive<T, T_CONS, T_SPLITR extends OfPrimitive<T, T_CONS, T_SPLITR>> extends RecordSpliterator<T> {
    }

    int characteristics();

    long estimateSize();

    void forEachRemaining(ValueConsumer<? super T> valueConsumer);

    Comparator<? super T> getComparator();

    long getExactSizeIfKnown();

    boolean hasCharacteristics(int characteristics);

    boolean tryAdvance(ValueConsumer<? super T> valueConsumer);

    /**
     * Returns a spliterator over part of the elements.
     */
    RecordSpliterator<T> trySplit();
}
