package com.ralsadex.eticket;

/**
 * A consumer that can throw an exception.
 */
public interface ThrowingConsumer<T> {
    /**
     * Unlike java.util.function.Consumer, this allows checked exceptions to propagate to the
     * caller.
     */
    void accept(T t) throws Exception;
}
