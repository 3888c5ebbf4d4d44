/*
 * Null-tolerant helpers: equal treats two nulls as equal, hashOf gives 0 for null, and
 * requireNonNull throws NullPointerException for null and otherwise returns its argument.
 */
package com.ralsadex.eticket;

import java.util.Objects;

public final class ObjectHelper {

    public static boolean equal(Object objectA, Object objectB) {
        return objectA == objectB || (objectA != null && objectA.equals(objectB));
    }

    public static int hashOf(Object object) {
        if (object != null) {
            return object.hashCode();
        }
        return 0;
    }

    public static <T> T requireNonNull(T object) {
        Objects.requireNonNull(object);
        return object;
    }
}
