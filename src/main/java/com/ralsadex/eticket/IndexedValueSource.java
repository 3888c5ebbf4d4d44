package com.ralsadex.eticket;

/**
 * Eager singleton that passes each index unchanged to IndexedValues, with no bounds check here.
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
        return IndexedValues.access$000(index);
    }

}
