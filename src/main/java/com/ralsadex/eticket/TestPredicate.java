/*
 * Single-method check of whether a given value matches.
 */
package com.ralsadex.eticket;

public interface TestPredicate<T> {
    boolean test(T data);
}
