package com.ralsadex.eticket;

/**
 * Default style attributes of the widget copies.
 */
final class DefStyle {
    static final int ratingBarStyle = R.attr.ratingBarStyle;
    static final int seekBarStyle = R.attr.seekBarStyle;
    static final int layoutStyle = R.attr.actionBarStyle;
}
