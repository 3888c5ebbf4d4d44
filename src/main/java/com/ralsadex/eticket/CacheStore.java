package com.ralsadex.eticket;

/**
 * A cache of responses; its entries describe where a delivered response came from.
 */
public interface CacheStore {

    /**
     * One cached response.
     */
    class Entry {
    }
}
