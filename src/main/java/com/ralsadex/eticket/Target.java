package com.ralsadex.eticket;

/**
 * Pair of int targets.
 */
public final class Target {
    public final int first;
    public final int second;

    public Target(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
