package com.ralsadex.eticket;

/**
 * Observer of a source that ends with exactly one value or an error.
 */
public interface SingleResultObserver<T> {
    void onSubscribe(Releasable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
