package com.ralsadex.eticket;

import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * Helpers to work with and create java.util.Map instances.
 */
public final class MapHelpers {


    /**
     * Returns an immutable map containing items provided as an array of map entries.
     *
     * @param <K>     the key type
     * @param <V>     the value type
     * @param entries the input entries array
     * @return an immutable map containing the given entries
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> ofEntries(Map.Entry<? extends K, ? extends V>... entries) {
        // Zero or one entry gets a dedicated map type. Larger inputs are flattened as key, value,
        // key, value; three entries become an array of 6.
        if (entries.length == 0) {
            return ImmutableMaps.EmptyMap.instance();
        } else if (entries.length == 1) {
            return new ImmutableMaps.SingletonMap<>(entries[0].getKey(), entries[0].getValue());
        }
        Object[] keysAndValues = new Object[entries.length << 1];
        int idx = 0;
        for (Map.Entry<? extends K, ? extends V> e : entries) {
            keysAndValues[idx++] = e.getKey();
            keysAndValues[idx++] = e.getValue();
        }
        return new ImmutableMaps.ArrayMap<>(keysAndValues);
    }

    /**
     * putIfAbsent for any Map. Might overwrite existing values equal to null.
     *
     * @param <K> the key type
     * @param <V> the value type
     * @param map the target Map
     * @param key the target key
     * @param value the value to put
     * @return the previous or current value
     */
    public static <K, V> V putIfAbsent(Map<K, V> map, K key, V value) {
        ObjectHelper.requireNonNull(map);
        // A ConcurrentMap uses its own putIfAbsent. Other maps use a non-atomic get then put, so a
        // key mapped to null is overwritten.
        if (map instanceof ConcurrentMap) {
            return ((ConcurrentMap<K, V>)map).putIfAbsent(key, value);
        }
        V v = map.get(key);
        if (v == null) {
            v = map.put(key, value);
        }
        // Returns the existing non-null value. When the new value was stored, it returns what put
        // returned.
        return v;
    }
}
