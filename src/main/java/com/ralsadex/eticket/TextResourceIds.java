/*
 * Holds a string resource id as an int constant for other code to refer to.
 */
package com.ralsadex.eticket;

public final class TextResourceIds {
    public final static int TEXT_1 = R.string.text_1;
}
