package com.ralsadex.eticket;

import android.content.Context;

/**
 * Adapter used to lookup countries.
 */
public class CountryAdapter extends CountryAutoCompleteAdapter {
    /**
     * Adds no behavior; all lookup comes from CountryAutoCompleteAdapter.
     */
    public CountryAdapter(final Context c) {
        super(c);
    }
}
