package com.ralsadex.eticket;

/** Options for the behavior of empty fields. */
public enum EmptyFieldPolicy {

    /**
     * BOTH and NEITHER are constants of their own and are not combined from the other two.
     */
    EMPTY_SEPARATORS,
    EMPTY_QUOTES,
    BOTH,
    NEITHER
}
