package com.ralsadex.eticket;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Immutable maps built by MapHelpers. Every mutator throws UnsupportedOperationException.
 */
final class ImmutableMaps {

    private ImmutableMaps() {
    }

    static final class EmptyMap<K, V> extends AbstractMap<K, V> {
        private static final EmptyMap<?, ?> INSTANCE = new EmptyMap<>();

        @SuppressWarnings("unchecked")
        static <K, V> Map<K, V> instance() {
            return (Map<K, V>) INSTANCE;
        }

        @Override
        public Set<Entry<K, V>> entrySet() {
            return Collections.emptySet();
        }
    }

    static final class SingletonMap<K, V> extends AbstractMap<K, V> {
        private final Set<Entry<K, V>> entries;

        SingletonMap(K key, V value) {
            ObjectHelper.requireNonNull(key);
            ObjectHelper.requireNonNull(value);
            entries = Collections.singleton(new SimpleImmutableEntry<>(key, value));
        }

        @Override
        public Set<Entry<K, V>> entrySet() {
            return entries;
        }
    }

    /**
     * Holds keys and values alternately in one array: key, value, key, value.
     */
    static final class ArrayMap<K, V> extends AbstractMap<K, V> {
        private final Object[] keysAndValues;

        ArrayMap(Object[] keysAndValues) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                ObjectHelper.requireNonNull(keysAndValues[i]);
                ObjectHelper.requireNonNull(keysAndValues[i + 1]);
                for (int j = 0; j < i; j += 2) {
                    if (keysAndValues[j].equals(keysAndValues[i])) {
                        throw new IllegalArgumentException("duplicate key: " + keysAndValues[i]);
                    }
                }
            }
            this.keysAndValues = keysAndValues;
        }

        @Override
        public Set<Entry<K, V>> entrySet() {
            return new AbstractSet<Entry<K, V>>() {
                @Override
                public int size() {
                    return keysAndValues.length >> 1;
                }

                @Override
                public Iterator<Entry<K, V>> iterator() {
                    return new Iterator<Entry<K, V>>() {
                        private int idx;

                        @Override
                        public boolean hasNext() {
                            return idx < keysAndValues.length;
                        }

                        @Override
                        @SuppressWarnings("unchecked")
                        public Entry<K, V> next() {
                            if (!hasNext()) {
                                throw new NoSuchElementException();
                            }
                            Entry<K, V> e = new SimpleImmutableEntry<>((K) keysAndValues[idx], (V) keysAndValues[idx + 1]);
                            idx += 2;
                            return e;
                        }
                    };
                }
            };
        }
    }
}
