package com.ralsadex.eticket;

import android.content.Context;

/**
 * Builds a stop or zone of the network from one row of the topology CSV; type 0 is a stop.
 */
public abstract class StationFactory {
    private static StationFactory instance;

    public static StationFactory getInstance() {
        if (instance == null) {
            instance = new DefaultStationFactory();
        }
        return instance;
    }

    public abstract Station create(Context context, String[] args, int type) throws Exception;
}
