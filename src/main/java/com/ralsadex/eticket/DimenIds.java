/*
 * Holds four fixed int constants, assigned once in a static initializer and readable from anywhere
 * as public fields.
 */
package com.ralsadex.eticket;

public final class DimenIds {
    public static final int dimenIdSmall;
    public static final int dimenIdMedium;
    public static final int dimenIdLarge;
    public static final int dimenIdXLarge;

    static {
        dimenIdSmall = 2131099691;
        dimenIdMedium = 2131099692;
        dimenIdLarge = 2131099693;
        dimenIdXLarge = 2131099694;
    }
}
