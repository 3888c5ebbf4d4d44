/*
 * Generic contract for choosing a value and reading back the current choice.
 */
package com.ralsadex.eticket;

public interface Selector<T> {

    boolean select(T v);

    T getSelection();
}
