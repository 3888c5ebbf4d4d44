/*
 * Shared single-instance predicate that is true when the tested object, which must be an
 * OptionalInt, holds a value.
 */
package com.ralsadex.eticket;

final class CheckedItemPredicate implements TestPredicate {
    private static final CheckedItemPredicate INSTANCE = new CheckedItemPredicate();

    private CheckedItemPredicate() {
    }

    public static TestPredicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object obj) {
        return ((OptionalInt) obj).isPresent();
    }
}
