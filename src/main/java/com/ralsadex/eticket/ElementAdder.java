package com.ralsadex.eticket;

/**
 * Adds an element to a collection held as Object.
 */
public interface ElementAdder {
    void add(Object collection, Object element);
}
