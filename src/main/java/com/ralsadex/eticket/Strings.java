/*
 * Holds one shared Sentinel marker instance and two helpers that turn a possibly null value into a
 * string.
 */
package com.ralsadex.eticket;

import java.io.Serializable;

public class Strings {
    public static class Sentinel
            implements Serializable {
        /**
         * Package-private, so only code in this package can create Sentinel instances.
         */
        Sentinel() {
        }
    }


    public static final Sentinel SENTINEL = new Sentinel();

    @Deprecated
    public static String nullToEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    @Deprecated
    public static String toStringOrDefault(Object value, String defaultStr) {
        return value == null ? defaultStr : value.toString();
    }
}
