package com.ralsadex.eticket;

/**
 * Map kept in one array, key and value in adjacent slots (key at 2i, value at 2i+1), in insertion
 * order. Lookups scan the array, which suits the small maps it is meant for.
 */
public class ArrayMapBase<K, V> {
    Object[] array;
    int count;

    public ArrayMapBase() {
        this(0);
    }

    public ArrayMapBase(int capacity) {
        array = new Object[capacity << 1];
    }

    public ArrayMapBase(ArrayMapBase map) {
        this(map != null ? map.count : 0);
        if (map != null) {
            System.arraycopy(map.array, 0, array, 0, map.count << 1);
            count = map.count;
        }
    }

    public void ensureCapacity(int minimumCapacity) {
        if (array.length < (minimumCapacity << 1)) {
            Object[] grown = new Object[minimumCapacity << 1];
            System.arraycopy(array, 0, grown, 0, count << 1);
            array = grown;
        }
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < count; i++) {
            Object k = array[i << 1];
            if (key == null ? k == null : key.equals(k)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfValue(Object value) {
        for (int i = 0; i < count; i++) {
            Object v = array[(i << 1) + 1];
            if (value == null ? v == null : value.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) array[(index << 1) + 1] : null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) array[index << 1];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) array[(index << 1) + 1];
    }

    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        index = (index << 1) + 1;
        V old = (V) array[index];
        array[index] = value;
        return old;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    /**
     * Returns the value the key had, or null when it was new; the array grows by half when full.
     */
    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if ((count << 1) == array.length) {
            ensureCapacity(count < 4 ? 4 : count + (count >> 1));
        }
        array[count << 1] = key;
        array[(count << 1) + 1] = value;
        count++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /**
     * Later entries move down one slot.
     */
    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        V old = (V) array[(index << 1) + 1];
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (count - index - 1) << 1);
        count--;
        array[count << 1] = null;
        array[(count << 1) + 1] = null;
        return old;
    }

    public void clear() {
        for (int i = 0; i < count << 1; i++) {
            array[i] = null;
        }
        count = 0;
    }

    public int size() {
        return count;
    }

    /**
     * Equal to any map with the same entries.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof ArrayMapBase) {
            ArrayMapBase<?, ?> other = (ArrayMapBase<?, ?>) object;
            if (size() != other.size()) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                Object key = keyAt(i);
                Object mine = valueAt(i);
                Object theirs = other.get(key);
                if (mine == null ? theirs != null || !other.containsKey(key) : !mine.equals(theirs)) {
                    return false;
                }
            }
            return true;
        }
        if (!(object instanceof java.util.Map)) {
            return false;
        }
        java.util.Map<?, ?> map = (java.util.Map<?, ?>) object;
        if (size() != map.size()) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Object key = keyAt(i);
            Object mine = valueAt(i);
            Object theirs = map.get(key);
            if (mine == null ? theirs != null || !map.containsKey(key) : !mine.equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < count; i++) {
            Object key = keyAt(i);
            Object value = valueAt(i);
            result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }
}
