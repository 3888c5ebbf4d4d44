package com.ralsadex.eticket;

/**
 * Observer of a source that ends with at most one value: onSuccess, or onComplete when empty.
 */
public interface Observer<T> extends Observer2<T> {
    void onSuccess(T value);

    @Override
    default void onNext(T value) {
        onSuccess(value);
    }
}
