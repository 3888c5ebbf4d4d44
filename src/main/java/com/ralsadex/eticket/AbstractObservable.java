package com.ralsadex.eticket;

/**
 * An Observable of R built over a wrapped ObservableSource of T.
 */
abstract class AbstractObservable<T, R> extends Observable<R> {
    protected final ObservableSource<T> source;

    AbstractObservable(ObservableSource<T> source) {
        this.source = source;
    }
}
