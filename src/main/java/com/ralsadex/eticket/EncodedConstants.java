/*
 * Groups a two-value TollStopType enum with four static getters, each of which returns a fixed
 * encoded string; nothing in this class decodes them.
 */
package com.ralsadex.eticket;

public class EncodedConstants {

    /**
     * Kinds of toll stop, each described by the comment beside it.
     */
    public enum TollStopType {
        TOP_ARRET, //Top arrêt
        ZONE_PEAGE // Zone de péage
    }

    public static String getEncodedValueA() {
        return "6ZRjv6Zrb6g4rNyu6Tpp6ehXfmYwiuYMVw7GiNdFYd4fRJSW+OJ9q9mJre0x4S5nTnw+nLvKIV0=";
    }

    public static String getEncodedValueB() {
        return "6ZRjv6Zrb6g4rNyu6Tpp6ehXfmYwiuYMVw7GiNdFYd4fRJSW+OJ9q9mJre0x4S5nWpV/zEWGE8gT7VUeAcjAfw==";
    }

    public static String getEncodedValueC() {
        return "6ZRjv6Zrb6g4rNyu6Tpp6ehXfmYwiuYMVw7GiNdFYd4fRJSW+OJ9q31rN4wJGtK0krOIOYPVhH9OfD6cu8ohXQ==";
    }

    public static String getEncodedValueD() {
        return "6ZRjv6Zrb6g4rNyu6Tpp6ehXfmYwiuYMVw7GiNdFYd4fRJSW+OJ9q31rN4wJGtK0krOIOYPVhH9alX/MRYYTyBPtVR4ByMB/";
    }
}
