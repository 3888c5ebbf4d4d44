/*
 * Presents a java.util.Spliterator as a RecordSpliterator. Size, characteristics and comparator
 * queries pass straight through to it. The traversal methods wrap the caller's ValueConsumer in a
 * ConsumerAdapter so the wrapped spliterator can call it as a Consumer.
 */
package com.ralsadex.eticket;

import build.IgnoreJava8API;

import java.util.Comparator;
import java.util.Spliterator;
import java.util.function.Consumer;

@IgnoreJava8API
final class SpliteratorAdapter<T> implements RecordSpliterator<T> {
    private final Spliterator<T> spliterator;

    SpliteratorAdapter(Spliterator<T> spliterator) {
        ObjectHelper.requireNonNull(spliterator);
        this.spliterator = spliterator;
    }

    @Override
    public void forEachRemaining(ValueConsumer<? super T> action) {
        spliterator.forEachRemaining(new ConsumerAdapter<>(action));
    }

    @Override
    public int characteristics() {
        return spliterator.characteristics();
    }

    @Override
    public long getExactSizeIfKnown() {
        return spliterator.getExactSizeIfKnown();
    }

    @Override
    public Comparator<? super T> getComparator() {
        return spliterator.getComparator();
    }

    @Override
    public RecordSpliterator<T> trySplit() {
        Spliterator<T> splittedResult = spliterator.trySplit();
        // A null split means the source did not split, and it is returned as null rather than
        // wrapped.
        return splittedResult == null ? null : new SpliteratorAdapter<>(splittedResult);
    }

    @Override
    public boolean tryAdvance(ValueConsumer<? super T> action) {
        return spliterator.tryAdvance(new ConsumerAdapter<>(action));
    }

    @Override
    public long estimateSize() {
        return spliterator.estimateSize();
    }

    @Override
    public boolean hasCharacteristics(int characteristics) {
        return spliterator.hasCharacteristics(characteristics);
    }

    /**
     * Lets a ValueConsumer be used as a java.util.function.Consumer; accept passes each element on
     * unchanged. A null sink is rejected at construction.
     */
    private static final class ConsumerAdapter<T> implements Consumer<T> {
        private final ValueConsumer<T> sink;

        ConsumerAdapter(ValueConsumer<T> sink) {
            ObjectHelper.requireNonNull(sink);
            this.sink = sink;
        }

        @Override
        public void accept(T e) {
            sink.accept(e);
        }

        @IgnoreJava8API
        @Override
        public Consumer<T> andThen(Consumer<? super T> after) {
            ObjectHelper.requireNonNull(after);
            // Joins this sink with a ValueConsumer that forwards to after, using Sinks.concat. The
            // result is wrapped again so it stays a Consumer.
            return new ConsumerAdapter<>(Sinks.concat(this.sink, new ValueConsumer<T>() {
                @Override
                public void accept(T t) {
                    after.accept(t);
                }
            }));
        }
    }
}
