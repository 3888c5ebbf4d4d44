package com.ralsadex.eticket;

import java.util.HashMap;
import java.util.Map;

/**
 * SafeIterableMap that also indexes its entries by key in a HashMap for fast lookup.
 */
public class KeyedCache<K, V> extends SafeIterableMap<K,V> {

  /**
   * Only putIfAbsent adds to this index, so get and contains see only keys added that way.
   */
  private HashMap<K,SafeIterableMap.Entry<K,V>>  entries= new HashMap<K, SafeIterableMap.Entry<K,V>>();

  @Override
  protected Entry<K, V> get(K k) {
    return entries.get(k);
  }

  public boolean contains (K k){
    return entries.containsKey(k);
  }

  @Override
  public V putIfAbsent(K key, V value) {
    // An existing entry is kept unchanged and its value returned. null means the pair was added.
    Entry<K,V> current = get(key);
    if (null != current) {
      return current.mValue;
    } else {
      current = put(key, value);
      entries.put(key, current);
      return null;
    }
  }
  /**
   * Removes the entry for the key from the map and from the key index.
   */
  @Override
  public V remove(K key) {
    V result=super.remove(key);
    // Drop the key from the index too so lookups match the map.
    entries.remove(key);
    return result;
  }

  /**
   * Returns the entry preceding the one stored for the key, or null if the key is absent.
   */
  public Map.Entry<K, V> getEntry(K k) {
    if (contains(k)){
      return entries.get(k).mPrevious;
    }
    else return null;
  }
}
