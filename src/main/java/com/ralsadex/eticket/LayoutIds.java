/*
 * Holds two integer layout resource identifiers as compile-time constants.
 */
package com.ralsadex.eticket;

public final class LayoutIds {
    public static final int layoutPrimary = 2131427330;
    public static final int layoutSecondary = 2131427342;
}
