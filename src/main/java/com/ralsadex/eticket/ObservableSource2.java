package com.ralsadex.eticket;

/**
 * A source that can be subscribed to for one value.
 */
public interface ObservableSource2<T> {
    void subscribe(SingleResultObserver<? super T> observer);
}
