package com.ralsadex.eticket;

/**
 * A source that can be subscribed to with a stream observer.
 */
public interface ObservableSource<T> {
    void subscribe(Observer2<? super T> observer);
}
