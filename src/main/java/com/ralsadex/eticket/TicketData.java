package com.ralsadex.eticket;

import java.util.Date;

import org.json.JSONObject;

/**
 * Ticket contract giving dates, state, settings, a JSON form and a Product.
 */
public interface TicketData {
    Station getSettings();

    Date getExpiryDate();

    String getTitle();

    boolean isActive();

    Date getStartDate();

    boolean isAllowedFor(Product cartType);

    int getCount();

    JSONObject toJson();

    boolean isReady();

    Product getTicket();

    void setLanguage(String lang);
}
