/*
 * Single shared object returned where Kotlin-style functions yield no value.
 */
package com.ralsadex.eticket;

public final class UnitValue {
    public static final UnitValue instance = new UnitValue();

    private UnitValue() {
    }

    public String toString() {
        return "kotlin.Unit";
    }
}
