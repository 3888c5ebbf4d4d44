/*
 * Base for Flowable operators that keep an upstream ObservableSource as their source.
 */
package com.ralsadex.eticket;

abstract class AbstractSourceOperator<T, R> extends Flowable<R> {

    protected final ObservableSource<T> source;

    AbstractSourceOperator(ObservableSource<T> source) {
        this.source = source;
    }
}
