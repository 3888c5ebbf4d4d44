package com.ralsadex.eticket;

/**
 * A source that can be subscribed to for one value.
 */
public interface SingleSource<T> {
    void subscribe(SingleResultObserver<? super T> observer);
}
