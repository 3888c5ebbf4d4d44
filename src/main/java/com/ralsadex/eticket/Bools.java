package com.ralsadex.eticket;

/**
 * Booleans read by DisplayHelper.
 */
final class Bools {
    static final int tabletLayout = R.bool.abc_action_bar_embed_tabs;
}
