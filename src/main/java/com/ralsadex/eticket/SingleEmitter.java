package com.ralsadex.eticket;

/**
 * Emitter of a value source: one onSuccess or one onError. A cancelled emitter is a disposed one.
 */
public interface SingleEmitter<T> extends ResultCallback<T> {
    boolean isDisposed();

    @Override
    default boolean isCancelled() {
        return isDisposed();
    }
}
