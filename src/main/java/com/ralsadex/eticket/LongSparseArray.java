package com.ralsadex.eticket;

/**
 * Keeps long keys sorted in one array, with values in a parallel array, and looks keys up by
 * binary search. A removal only marks the slot DELETED. Compaction (gc) is deferred until an
 * index, size or a full array needs it.
 */
public class LongSparseArray<E> implements Cloneable {
    private static final Object DELETED = new Object();
    private boolean garbage = false;
    private long[] keys;
    private Object[] values;
    private int count;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        if (initialCapacity == 0) {
            keys = ArrayUtils.EMPTY_LONGS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealLongArraySize(initialCapacity);
            keys = new long[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    /**
     * Moves live entries to the front in their existing order, then sets count to the number of
     * live entries. Example: values [A, DELETED, B] with count 3 become [A, B, null] with count 2.
     */
    private void gc() {
        int n = this.count;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // The vacated slot is nulled so it no longer references the moved value.
                    values[i] = null;
                }

                o++;
            }
        }

        this.garbage = false;
        this.count = o;
    }

    public void put(long key, E value) {
        int i = this.count;

        // A key above the last key is appended directly. Smaller or equal keys go through insert,
        // which keeps order and replaces equal keys.
        if (i != 0 && key <= this.keys[i - 1]) {
            insert(key, value);
            return;
        }

        // Compacting a full array may free room and avoid growing it.
        if (this.garbage && i >= this.keys.length) {
            gc();
        }

        // count is read again because gc may have lowered it.
        i = this.count;
        if (i >= this.keys.length) {
            int n = ArrayUtils.idealLongArraySize(i + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

            this.keys = nkeys;
            this.values = nvalues;
        }

        this.keys[i] = key;
        this.values[i] = value;
        i++;
        this.count = i;
    }

    public void clear() {
        int n = this.count;
        Object[] values = this.values;

        // Capacity is kept. Old keys stay in the array but lie beyond count, so they are never
        // read.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        this.count = 0;
        this.garbage = false;
    }

    @Override
    public LongSparseArray<E> clone() {
        LongSparseArray<E> clone = null;
        try {
            clone = (LongSparseArray<E>) super.clone();
            // The arrays are copied so clone and original can change independently. The stored
            // values themselves are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    @SuppressWarnings("unchecked")
    public E get(long key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public E get(long key, E valueIfKeyNotFound) {
        // No gc is needed here. DELETED slots keep their keys, so the array stays sorted and the
        // search stays valid.
        int i = ArrayUtils.binarySearchLong(this.keys, this.count, key);

        if (i < 0 || this.values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) this.values[i];
        }
    }

    public int indexOfKey(long key) {
        // Every index-based method compacts first, so indices count only live entries.
        if (this.garbage) {
            gc();
        }

        return ArrayUtils.binarySearchLong(this.keys, this.count, key);
    }

    public long keyAt(int index) {
        if (this.garbage) {
            gc();
        }

        return this.keys[index];
    }

    /**
     * Places the given key-value pair into the collection. If a key already exists in the collection, its value
     * in this instance is replaced with the new given value. This method assures the insertion preserves the
     * ordering of the collection.
     *
     * @param key   key with which the given value is to be associated
     * @param value value to be associated with the given key
     */
    public void insert(long key, E value) {

        int i = ArrayUtils.binarySearchLong(this.keys, this.count, key);

        if (i >= 0) {
            this.values[i] = value;
        } else {
            // A negative search result encodes the insertion point as ~i.
            i = ~i;

            // A deleted slot at the insertion point is reused without shifting. Order holds
            // because the new key lies between keys[i - 1] and keys[i].
            if (i < this.count && this.values[i] == DELETED) {
                this.keys[i] = key;
                this.values[i] = value;
                return;
            }

            if (this.garbage && this.count >= this.keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearchLong(this.keys, this.count, key);
            }

            // The array grows only when it is still full after any gc.
            if (this.count >= this.keys.length) {
                int n = ArrayUtils.idealLongArraySize(this.count + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0,
                        this.values.length);

                this.keys = nkeys;
                this.values = nvalues;
            }

            if (this.count - i != 0) {
                // Shifts the tail one slot right to open position i.
                System.arraycopy(this.keys, i, this.keys, i + 1, this.count - i);
                System.arraycopy(this.values, i, this.values, i + 1,
                        this.count - i);
            }

            this.keys[i] = key;
            this.values[i] = value;
            this.count++;
        }
    }

    /**
     * Removes the key-value mapping from this array.
     *
     * @param key The key of the mapping to remove.
     */
    public void delete(long key) {
        int i = ArrayUtils.binarySearchLong(this.keys, this.count, key);

        if (i >= 0) {
            if (this.values[i] != DELETED) {
                // The key stays in place so the keys remain sorted. insert later reuses the slot
                // or gc drops it.
                this.values[i] = DELETED;
                this.garbage = true;
            }
        }
    }

    /**
     * Removes the value from this array at the given index.
     *
     * @param index The index of the value to remove.
     */
    public void removeAt(int index) {
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    /**
     * Returns the number of mappings contained in this array.
     */
    public int size() {
        if (this.garbage) {
            gc();
        }

        return this.count;
    }

    /**
     * Returns the value mapped to from a given index.
     *
     * @param index The index from which to get the value.
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }

        return (E) this.values[index];
    }

    /**
     * Returns a string representation of this array.
     *
     * @see Object#toString()
     */
    @Override
    @SuppressWarnings("unchecked")
    public String toString() {
        // size() runs gc first, so the loop below sees only live entries.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(this.count * 28);
        buffer.append('{');
        for (int i = 0; i < this.count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
