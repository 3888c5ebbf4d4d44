package com.ralsadex.eticket;

/**
 * Receives a presenter's events: an event id and its argument.
 */
public interface KeyedCallback {
    void accept(int eventId, Object args);
}
