/*
 * Callback interface for items, an error, completion and a releasable handle.
 */
package com.ralsadex.eticket;

public interface Observer2<T> {
    void onError(Throwable e);

    void onComplete();

    void onSubscribe(Releasable releasable);

    void onNext(T t);
}
