/*
 * TripleOperator specialised so all three of its type arguments are the same T.
 */
package com.ralsadex.eticket;

public interface Combiner<T> extends TripleOperator<T, T, T> {

}
