package com.ralsadex.eticket;

/**
 * Stop or zone of the network, read from the topology CSV.
 */
public interface Station {
    enum StationType {
        BUS,
        METRO
    }

    String getName(int index);

    StationType getType();

    int getStationId();
}
