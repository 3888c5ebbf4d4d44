package com.ralsadex.eticket;

/**
 * Array generator for toArray: the index is the length of the new array.
 */
final class IndexedValues {

    private IndexedValues() {
    }

    static Object[] newArray(int size) {
        return new Object[size];
    }
}
