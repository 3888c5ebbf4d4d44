package com.ralsadex.eticket;

/**
 * Dimensions read by DisplayHelper.
 */
final class Dimens {
    static final int dimensionSize = R.dimen.abc_action_bar_stacked_tab_max_width;
    static final int maxHeight = R.dimen.abc_action_bar_stacked_max_height;
}
