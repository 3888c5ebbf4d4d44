package com.ralsadex.eticket;

/**
 * Callback taking one value and returning nothing.
 */
public interface Consumer2<T> {
    void accept(T value);
}
