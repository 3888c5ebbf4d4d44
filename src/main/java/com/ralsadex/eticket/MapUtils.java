package com.ralsadex.eticket;

import java.util.Map;

/**
 * Helpers that turn maps and map entries into the immutable forms of ImmutableMaps.
 */
final class MapUtils {

    private MapUtils() {
    }

    /**
     * Returns an immutable copy of the map in the smallest ImmutableMaps form that holds it. Null
     * keys or values are rejected.
     */
    @SuppressWarnings("unchecked")
    static <K, V> Map<K, V> compress(Map<K, V> map) {
        return MapHelpers.ofEntries(map.entrySet().toArray(new Map.Entry[0]));
    }

    /**
     * Maps a map entry to its value.
     */
    static final class ValueMapping {

        private ValueMapping() {
        }

        static Object valueOf(Object entry) {
            return ((Map.Entry<?, ?>) entry).getValue();
        }
    }
}
