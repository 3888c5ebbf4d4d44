package com.ralsadex.eticket;

/**
 * Supplies a value on each call.
 */
public interface Factory<T> {
    T get();
}
