package com.ralsadex.eticket;

/**
 * Told of the quantity buttons of a CartAdapter row.
 */
public interface QuantityListener {

    /**
     * @param viewId the id of the button clicked
     */
    void onQuantityChange(int position, int viewId);
}
