package com.ralsadex.eticket;

/**
 * Single-method mapping from T to R, so implementations can be lambdas.
 */
public interface Mapper<T, R> {
    /**
     * Applies this function to the given argument.
     *
     * @param value the argument
     * @return the result
     */
    R apply(T value);
}
