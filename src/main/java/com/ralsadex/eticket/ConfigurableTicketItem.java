package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * ConfigurableTicketItem rendering
 */

public class ConfigurableTicketItem extends Task {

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
     * Of the four flags, only showsResult is on for this item; the rest of the behaviour comes
     * from Task.
     */
    @Override
    protected boolean isSilent() {
        return false;
    }

    @Override
    protected boolean showsDialog() {
        return false;
    }

    @Override
    protected boolean showsResult() {
        return true;
    }

    @Override
    protected boolean showsProgress() {
        return false;
    }
}
