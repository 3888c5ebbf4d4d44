package com.ralsadex.eticket;

import java.util.Collection;

public final class ObservableFactory {

    /**
     * Creates a stream over the given spliterator.
     * @param <T> the element type
     * @param source the source spliterator to consume
     * @return the new stream
     */
    public static <T> RecordStream<T> toObservable(RecordSpliterator<T> source, boolean asyncFused) {
        ObjectHelper.requireNonNull(source);
        // The stream flags are read from the source once, when the stream is built.
        return new RecordPipeline.Source<>(source, StreamFlags.flagsOf(source), asyncFused);
    }

    /**
     * Creates a sequential stream over the elements of a collection.
     * @param <T> the element type
     * @param coll the collection to build the stream from
     * @return the new stream
     */
    public static <T> RecordStream<T> fromCollection(Collection<? extends T> coll) {
        // Streams built from a collection are always created with asyncFused set to false.
        return ObservableFactory.toObservable(SpliteratorFactory.forCollection(coll), false);
    }
}
