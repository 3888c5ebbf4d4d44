/*
 * Holds four fixed int constants, assigned once in a static initializer and exposed as public
 * static fields.
 */
package com.ralsadex.eticket;

public final class ViewIds {
    public static final int viewIdOne;
    public static final int viewIdTwo;
    public static final int viewIdThree;
    public static final int viewIdFour;

    static {
        viewIdOne = 2131558506;
        viewIdTwo = 2131558510;
        viewIdThree = 2131558515;
        viewIdFour = 2131558516;
    }
}
