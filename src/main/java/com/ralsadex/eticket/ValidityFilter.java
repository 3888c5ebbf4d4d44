/*
 * Shared stateless predicate that accepts an object whose isValid is true; input that is not
 * Validatable throws ClassCastException.
 */
package com.ralsadex.eticket;

/**
 * Keep the valid items.
 */
final class ValidityFilter implements TestPredicate {
    private static final ValidityFilter INSTANCE = new ValidityFilter();

    private ValidityFilter() {
    }

    public static TestPredicate instance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object o) {
        return ((Validatable) o).isValid();
    }
}
