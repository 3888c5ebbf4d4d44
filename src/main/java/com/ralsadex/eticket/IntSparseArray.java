/*
 * Maps int keys to objects in two parallel arrays kept sorted by key and searched by binary
 * search. A delete only marks its slot with a shared sentinel. gc later compacts the arrays, and
 * it runs before index-based reads, size, and any growth on insert. The entries from 0 to size - 1
 * are in use and the slots beyond them are spare capacity.
 */
package com.ralsadex.eticket;

public class IntSparseArray<E> implements Cloneable {
    /**
     * Compared by identity only; callers cannot normally store it, since values are typed E.
     */
    private static final Object TOMBSTONE = new Object();
    private boolean needsGarbageCollection = false;
    private int[] keys;
    private Object[] values;
    /**
     * Counts used slots, deleted ones included, until gc removes them.
     */
    private int size;
    public IntSparseArray(){
        this(10);
    }
    /**
     * A capacity of 0 shares the empty arrays from ArrayUtils; any other capacity is passed
     * through idealIntArraySize before the arrays are created.
     */
    public IntSparseArray(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ArrayUtils.EMPTY_INTS;
            this.values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }

    /**
     * Moves live entries to the front in their original order. For example, keys [1,3,5] with 3
     * deleted become [1,5] with size 2. Vacated value slots are set to null; stale keys past size
     * are ignored.
     */
    private void gc() {
        int n = this.size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for(int i = 0; i < n; ++i) {
            Object val = values[i];
            if(val != TOMBSTONE) {
                if(i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                ++o;
            }
        }

        this.needsGarbageCollection = false;
        this.size = o;
    }

    /**
     * Fast path for a key larger than the current last key, which only needs to go at the end. Any
     * other key goes through put to keep the order.
     */
    public void append(int key, E value) {
        if(this.size != 0 && key <= this.keys[this.size - 1]) {
            this.put(key, value);
        } else {
            if(this.needsGarbageCollection && this.size >= this.keys.length) {
                this.gc();
            }

            if(this.size >= this.keys.length) {
                int e = ArrayUtils.idealIntArraySize(this.size + 1);
                int[] nkeys = new int[e];
                Object[] nvalues = new Object[e];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }

            this.keys[this.size] = key;
            this.values[this.size] = value;
            ++this.size;
        }
    }

    /**
     * Capacity and key contents are kept; setting size to 0 is enough to make them unused.
     */
    public void clear() {
        int n = this.size;
        Object[] values = this.values;

        for(int i = 0; i < n; ++i) {
            values[i] = null;
        }

        this.size = 0;
        this.needsGarbageCollection = false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IntSparseArray<E> clone() {
        IntSparseArray<E> clone;
        try {
            clone = (IntSparseArray)super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public E get(int key) {
        return this.getOrDefault(key, null);
    }

    @SuppressWarnings("unchecked")
    public E getOrDefault(int key, E valueIfKeyNotFound) {
        // Runs no gc; deleted entries keep their keys in place, so the search still works and a
        // deleted key yields the default. A stored null value is returned as null, not as the
        // default.
        int i = ArrayUtils.binarySearchInt(this.keys, this.size, key);
        return i >= 0 && this.values[i] != TOMBSTONE ? (E) this.values[i] : valueIfKeyNotFound;
    }

    public int indexOfKey(int key) {
        if(this.needsGarbageCollection) {
            this.gc();
        }

        return ArrayUtils.binarySearchInt(this.keys, this.size, key);
    }

    public int indexOfValue(E value) {
        if(this.needsGarbageCollection) {
            this.gc();
        }

        for(int i = 0; i < this.size; ++i) {
            // Matches by identity, not equals, so an equal but distinct object is not found.
            if(this.values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    public int keyAt(int index) {
        if(this.needsGarbageCollection) {
            this.gc();
        }

        return this.keys[index];
    }

    /**
     * A found key is overwritten in place, and this also brings back a deleted one. A negative
     * search result is the complement of the insertion point. If that slot is deleted, it is
     * reused: with keys [2,4,6] and 4 deleted, put(3) lands on index 1 and gives [2,3,6].
     */
    public void put(int key, E value) {
        int i = ArrayUtils.binarySearchInt(this.keys, this.size, key);
        if(i >= 0) {
            this.values[i] = value;
        } else {
            i = ~i;
            if(i < this.size && this.values[i] == TOMBSTONE) {
                this.keys[i] = key;
                this.values[i] = value;
            } else {
                if(this.needsGarbageCollection && this.size >= this.keys.length) {
                    this.gc();
                    // gc shifts entries, so the insertion point must be found again.
                    i = ~ArrayUtils.binarySearchInt(this.keys, this.size, key);
                }

                if(this.size >= this.keys.length) {
                    int e = ArrayUtils.idealIntArraySize(this.size + 1);
                    int[] nkeys = new int[e];
                    Object[] nvalues = new Object[e];
                    System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                    this.keys = nkeys;
                    this.values = nvalues;
                }

                if(this.size - i != 0) {
                    // Shifts the tail right by one to open the slot at i.
                    System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                    System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
                }

                this.keys[i] = key;
                this.values[i] = value;
                ++this.size;
            }
        }
    }

    /**
     * A missing key or one that is already deleted leaves everything unchanged.
     */
    public void delete(int key) {
        int i = ArrayUtils.binarySearchInt(this.keys, this.size, key);
        if(i >= 0 && this.values[i] != TOMBSTONE) {
            this.values[i] = TOMBSTONE;
            this.needsGarbageCollection = true;
        }

    }

    public int size() {
        if(this.needsGarbageCollection) {
            this.gc();
        }

        return this.size;
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if(this.needsGarbageCollection) {
            this.gc();
        }

        return (E) this.values[index];
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop over this.size sees live entries only. The self check
        // stops endless recursion when the map contains itself; 28 characters per entry is just a
        // starting buffer size.
        if(this.size() <= 0) {
            return "{}";
        } else {
            StringBuilder buffer = new StringBuilder(this.size * 28);
            buffer.append('{');

            for(int i = 0; i < this.size; ++i) {
                if(i > 0) {
                    buffer.append(", ");
                }

                int key = this.keyAt(i);
                buffer.append(key);
                buffer.append('=');

                Object value = this.valueAt(i);
                if(value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
            }

            buffer.append('}');
            return buffer.toString();
        }
    }
}
