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
  private HashMap<K,SafeIterableMap.Node<K,V>>  entries= new HashMap<K, SafeIterableMap.Node<K,V>>();

  @Override
  protected Node<K, V> find(K k) {
    return entries.get(k);
  }

  public boolean contains (K k){
    return entries.containsKey(k);
  }

  @Override
  public V putIfAbsent(K key, V value) {
    // An existing entry is kept unchanged and its value returned. null means the pair was added.
    Node<K,V> current = find(key);
    if (null != current) {
      return current.value;
    } else {
      current = pushBack(key, value);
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
      return entries.get(k).prev;
    }
    else return null;
  }
}
