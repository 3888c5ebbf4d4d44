package com.ralsadex.eticket;

public class ObjectPools {
    /**
     * All three pools are built with 256; cacheEntries starts as 32 null slots.
     */
    ObjectPool<LinearRow> requestPool = new SimplePool2<>(256);
    ObjectPool<LinearRow> responsePool = new SimplePool2<>(256);
    ObjectPool<SolverVariable> cacheEntryPool = new SimplePool2<>(256);
    SolverVariable[] cacheEntries = new SolverVariable[32];
}
