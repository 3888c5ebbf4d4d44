package com.ralsadex.eticket;

/**
 * Emitter of a value source: one onSuccess or one onError. A cancelled emitter is a disposed one.
 */
public interface ResultCallback4<T> extends ResultCallback<T> {
    boolean isDisposed();

    @Override
    default boolean isCancelled() {
        return isDisposed();
    }
}
