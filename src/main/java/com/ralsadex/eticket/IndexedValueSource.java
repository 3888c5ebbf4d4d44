package com.ralsadex.eticket;

/**
 * Eager singleton that passes each index unchanged to IndexedValues, with no bounds check here; the value is a new Object array of that length.
 */
final class IndexedValueSource implements IndexLookup {

    private final static IndexedValueSource instance = new IndexedValueSource();

    private IndexedValueSource() {
    }

    public static IndexLookup getInstance() {
        return instance;
    }

    @Override
    public Object valueAt(int index) {
        return IndexedValues.newArray(index);
    }

}
