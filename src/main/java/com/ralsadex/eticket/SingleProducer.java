package com.ralsadex.eticket;

/**
 * Receives the emitter of a new subscription to a source created from a callback; a lambda can
 * implement it.
 */
public interface SingleProducer<T> {
    void subscribe(SingleEmitter<T> emitter) throws Exception;
}
