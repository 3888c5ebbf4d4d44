/*
 * Holds three pools of 256 slots each and a 32-entry SolverVariable array.
 */
package com.ralsadex.eticket;

public class ObjectPools {
    Selector<LinearRow> requestPool = new SimplePool<>(256);
    Selector<LinearRow> responsePool = new SimplePool<>(256);
    Selector<SolverVariable> cacheEntryPool = new SimplePool<>(256);
    SolverVariable[] cacheEntries = new SolverVariable[32];
}
