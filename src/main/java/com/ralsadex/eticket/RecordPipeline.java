package com.ralsadex.eticket;

/**
 * Stream stage over a source spliterator; keeps the stream flags and whether the stream is fused.
 */
abstract class RecordPipeline<T> implements RecordStream<T> {

    final RecordSpliterator<?> sourceSpliterator;
    final int sourceFlags;
    final boolean asyncFused;

    RecordPipeline(RecordSpliterator<?> source, int sourceFlags, boolean asyncFused) {
        this.sourceSpliterator = source;
        this.sourceFlags = sourceFlags;
        this.asyncFused = asyncFused;
    }

    /**
     * First stage of a pipeline: it holds the source itself.
     */
    static class Source<T> extends RecordPipeline<T> {

        Source(RecordSpliterator<?> source, int sourceFlags, boolean asyncFused) {
            super(source, sourceFlags, asyncFused);
        }
    }
}
