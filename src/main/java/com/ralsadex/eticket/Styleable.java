package com.ralsadex.eticket;

/**
 * Styled attributes read by DisplayHelper.
 */
final class Styleable {
    static final int[] layoutAttrs = R.styleable.ActionBar;
    static final int layoutAttrsHeight = R.styleable.ActionBar_height;
}
