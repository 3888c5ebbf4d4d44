package com.ralsadex.eticket;

import java.util.Map;

/**
 * {@link Mapper} that passes {@link Map} objects through {@link MapUtils#compress}.
 */
final class MapFunction implements Mapper {

    /**
     * Single shared instance; the class keeps no state, so one object serves every caller.
     */
    private static final MapFunction instance = new MapFunction();

    // instances created only by 'getInstance' method
    private MapFunction() {
    }

    public static Mapper getInstance() {
        return MapFunction.instance;
    }

    @Override
    public Object apply(
            final Object map) {
        // Any non-Map argument fails here with ClassCastException.
        return MapUtils.compress((Map) map);
    }
}
