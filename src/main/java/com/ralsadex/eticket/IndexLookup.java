package com.ralsadex.eticket;

/**
 * Single-method lookup from an int index to a value, so implementations can be lambdas.
 */
interface IndexLookup {
    Object valueAt(int index);
}
