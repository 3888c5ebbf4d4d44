package com.ralsadex.eticket;

import android.graphics.drawable.Drawable;

/**
 * Entry of a filterable list, such as a country in the billing address form.
 */
public interface ContractItem extends Comparable<ContractItem> {
    String getName();

    String getCountryCode();

    Drawable getFlag();
}
