package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * ConfigurableTicketItem rendering
 */

public class ConfigurableTicketItem extends OptionsHandler {

    /**
     * Instantiates a new configurable ticket item.
     *
     * @param context        the context
     * @param itemData       the item data
     * @param idDrawableRes  the id drawable res
     * @param idBackground   the id background
     */
    public ConfigurableTicketItem(Context context, JSONObject itemData, int idDrawableRes, int idBackground) {
        super(context, itemData, idDrawableRes, idBackground);
    }

    /**
     * Of the four flags, only C is enabled for this item. A, B and Z are off, so the rest of the
     * behaviour comes from OptionsHandler.
     */
    @Override
    protected boolean isFlagA() {
        return false;
    }

    @Override
    protected boolean isFlagB() {
        return false;
    }

    @Override
    protected boolean isFlagC() {
        return true;
    }

    @Override
    protected boolean isFlagZ() {
        return false;
    }
}
