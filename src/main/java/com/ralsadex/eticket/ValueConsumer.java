/*
 * A single-method callback that receives one value of type T.
 */
package com.ralsadex.eticket;

public interface ValueConsumer<T> {
    void accept(T value);
}
