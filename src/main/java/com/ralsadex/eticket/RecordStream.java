package com.ralsadex.eticket;

/**
 * Sequence of elements drawn from a RecordSpliterator, built by ObservableFactory.
 */
public interface RecordStream<T> {
}
