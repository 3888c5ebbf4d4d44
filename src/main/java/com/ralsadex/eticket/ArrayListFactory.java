/*
 * Singleton Factory whose get() returns a new, empty raw ArrayList on every call, so callers never
 * share a list.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;

final class ArrayListFactory implements Factory {
    private static final ArrayListFactory INSTANCE = new ArrayListFactory();

    private ArrayListFactory() {
    }

    public static Factory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return new ArrayList();
    }
}
