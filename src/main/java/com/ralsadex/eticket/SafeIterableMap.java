/*
 * Keeps key-value pairs in insertion order in a doubly linked list, with linear key lookup. Every
 * iterator it hands out is registered as a weakly held removal listener. remove notifies all of
 * them before unlinking the node, so iterators can step past the removed entry instead of
 * breaking. Ascending and descending iterators stop at the tail or head that existed when they
 * were created; the listener iterator instead follows head and next links live.
 */
package com.ralsadex.eticket;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

/**
 * LinkedList, which pretends to be a map and supports modifications during iterations.
 * It is NOT thread safe.
 */
public class SafeIterableMap<K, V> implements Iterable<Entry<K, V>> {

    Node<K, V>                              head;
    private Node<K, V>                      tail;
    /**
     * WeakHashMap keys, so iterators no longer referenced elsewhere drop out once garbage
     * collected.
     */
    private WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    private int                             count         = 0;

    /**
     * Works like iterator but runs from tail to head, stopping at the head present at creation.
     */
    public Iterator<Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        listeners.put(iterator, false);
        return iterator;
    }

    public Entry<K, V> eldest() {
        return head;
    }

    protected Node<K, V> find(K key) {
        // Walks from head comparing keys with equals, so lookup cost grows with size; returns null
        // when no key matches.
        Node<K, V> node = head;
        while (node != null) {
            if (node.key.equals(key)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    public ListenerIterator iteratorWithListener() {
        // Registered like the others, so removals keep it valid.
        ListenerIterator iterator = new ListenerIterator();
        listeners.put(iterator, false);
        return iterator;
    }

    public Entry<K, V> newest() {
        return tail;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when sizes match and entries compare equal pair by pair in iteration order, so the
        // same pairs in a different insertion order are not equal.
        if (o == this) {
            return true;
        }
        if (!(o instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap<?, ?> map = (SafeIterableMap<?, ?>) o;
        if (size() != map.size()) {
            return false;
        }
        Iterator<Entry<K, V>> iterator1 = iterator();
        Iterator<?> iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !(iterator1.hasNext() || iterator2.hasNext());
    }

    protected Node<K, V> pushBack(K key, V value) {
        // Appends at the tail without checking for an existing key; putIfAbsent does that check
        // first.
        Node<K, V> entry = new Node<>(key, value);
        count++;
        if (tail == null) {
            head = tail = entry;
        } else {
            tail.next = entry;
            entry.prev = tail;
            tail = entry;
        }
        return entry;
    }

    public V putIfAbsent(K key, V value) {
        // Never replaces a value: an existing key returns its current value, otherwise the pair is
        // appended and null returned.
        Node<K, V> current = find(key);
        if (current != null) {
            return current.value;
        }
        pushBack(key, value);
        return null;
    }

    public V remove(K key) {
        Node<K, V> current = find(key);
        if (current == null)
            { return null; }
        count--;
        // Listeners run while the node still has its links, which iterators need to find its
        // neighbours.
        if (!listeners.isEmpty()) {
            for (RemovalListener<K, V> iter : listeners.keySet()) {
                iter.onRemoved(current);
            }
        }
        // Unlinks the node, moving head or tail when it was at either end; its own links are then
        // cleared.
        if (current.prev != null) {
            current.prev.next = current.next;
        } else {
            head = current.next; 
        }
        if (current.next != null) { 
            current.next.prev = current.prev;
        } else {
            tail = current.prev; 
        }

        current.next = null; 
        current.prev = null;

        return current.value; 
    }

    @Override
    public int hashCode() {
        // Sum of entry hashes, so maps that are equal always share a hash.
        int hashCode = 0;
        for (Entry<K, V> item : this) {
            hashCode += item.hashCode();
        }
        return hashCode;
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        // Starts at the current head and ends at the current tail, so pairs appended later are not
        // visited.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Entry with fixed key and value; hashCode follows the Map.Entry convention of key hash XOR
     * value hash.
     */
    static class Node<K, V> implements Entry<K, V> {
        final K                 key;
        final V                 value;
        Node<K, V>              next;
        Node<K, V>              prev;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SafeIterableMap.Node)) {
                return false;
            }
            Node<?, ?> entry = (Node<?, ?>) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks from start towards the expected end in the direction given by advanceFrom; retreatFrom
     * goes the opposite way.
     */
    private static abstract class BaseIterator<K, V> implements Iterator<Entry<K, V>>, RemovalListener<K, V> {
        Node<K, V> end;
        Node<K, V> cursor;

        BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.end = expectedEnd;
            this.cursor = start;
        }

        private Node<K, V> nextEntry() {
            // Reaching end, or an end cleared by a removal, finishes the walk.
            if (cursor == end || end == null)
                { return null; }
            return advanceFrom(cursor);
        }

        abstract Node<K, V> retreatFrom(Node<K, V> node);

        abstract Node<K, V> advanceFrom(Node<K, V> node);

        @Override
        public void onRemoved(Node<K, V> entry) {
            // For A, B, C ascending with cursor at B and end at C, removing B moves the cursor to
            // C; removing C instead moves end back to B. Removing the only remaining entry clears
            // both, ending iteration.
            if (end == entry && entry == cursor) {
                cursor = null;
                end = null;
            }
            if (end == entry) {
                end = retreatFrom(end);
            }
            if (cursor == entry) {
                cursor = nextEntry();
            }
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Entry<K, V> next() {
            Node<K, V> result = cursor;
            cursor = nextEntry();
            return result;
        }
    }

    interface RemovalListener<K, V> {
        void onRemoved(Node<K, V> entry);
    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> retreatFrom(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> advanceFrom(Node<K, V> node) {
            return node.next;
        }
    }

    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Node<K, V> retreatFrom(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> advanceFrom(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Follows live links from head on each step, so pairs appended during iteration are still
     * reached.
     */
    private class ListenerIterator implements Iterator<Entry<K, V>>, RemovalListener<K, V> {
        private Node<K, V> current;
        private boolean first = true;

        ListenerIterator() {
        }

        @Override
        public void onRemoved(Node<K, V> entry) {
            // Steps back to the previous node so next() continues from its successor; if the
            // removed node was the head, iteration restarts at the new head.
            if (entry == current) {
                current = current.prev;
                first = current == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (first) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        @Override
        public Entry<K, V> next() {
            Node<K, V> result;
            if (first) {
                first = false;
                result = head;
            } else {
                result = current != null ? current.next : null;
            }
            current = result;
            return current;
        }
    }

}
