package com.ralsadex.eticket;

/**
 * Operation on a T and a U giving an R.
 */
public interface TripleOperator<T, U, R> {
}
