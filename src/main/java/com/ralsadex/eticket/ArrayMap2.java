/*
 * Exposes ArrayMapBase storage through the java.util.Map interface. The entry, key and value views
 * all come from one MapCollectionViews instance that is built on first use and then reused. Its
 * callbacks read and write this map's own count, array and index lookups, so changes made through
 * a view land directly in this map and changes to the map show in the views.
 */
package com.ralsadex.eticket;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap2<K, V> extends ArrayMapBase<K, V> implements Map<K, V> {

  /**
   * Null until a view is first requested; getCollections fills it once and returns the same
   * instance afterwards.
   */
  MapCollectionViews<K, V> collections;
  public ArrayMap2() {
    super();
  }

  public ArrayMap2(int capacity) {
    super(capacity);
  }

  public ArrayMap2(ArrayMapBase map) {
    super(map);
  }

  private MapCollectionViews<K, V> getCollections() {
    if (this.collections == null) {
      this.collections = new MapCollectionViews<K, V>() {
        @Override
        protected int colGetSize() {
          return ArrayMap2.this.count;
        }

        @Override
        protected Object colGetEntry(int index, int offset) {
          // Each entry takes two adjacent array slots, so entry 3 with offset 1 reads slot
          // (3<<1)+1 = 7.
          return ArrayMap2.this.array[(index<<1) + offset];
        }

        @Override
        protected int colIndexOfKey(Object key) {
          return ArrayMap2.this.indexOfKey(key);
        }

        @Override
        protected int colIndexOfValue(Object v) {
          return ArrayMap2.this.indexOfValue(v);
        }

        @Override
        protected Map<K, V> colGetMap() {
          return ArrayMap2.this;
        }

        @Override
        protected void colClear() {
          ArrayMap2.this.clear();
        }

        @Override
        protected void colRemoveAt(int index) {
          ArrayMap2.this.removeAt(index);
        }

        @Override
        protected V colSetValue(int index, V object) {
          return ArrayMap2.this.setValueAt(index, object);
        }

        @Override
        protected void colPut(K key, V value) {
          ArrayMap2.this.put(key, value);
        }
      };
    }
    return this.collections;
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    return getCollections().getEntrySet();
  }

  @Override
  public Set<K> keySet() {
    return getCollections().getKeySet();
  }

  public boolean removeAll(Collection<?> collection) {
    return MapCollectionViews.removeAllHelper(this, collection);
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> map) {
    // Grows storage once up front for the case where no keys are shared, instead of letting each
    // put grow it separately.
    ensureCapacity(count + map.size());
    for (Entry<? extends K, ? extends V> entry :
        map.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public Collection<V> values() {
    return getCollections().getValues();
  }
}
