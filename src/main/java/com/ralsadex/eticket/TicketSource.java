/*
 * Contract for a ticket source: parse a ticket from JSON, fetch one, and report a Date.
 */
package com.ralsadex.eticket;

import java.util.Date;

import org.json.JSONObject;

public interface TicketSource {
    Completable parseTicket(JSONObject json);
    Completable getTicket();
    Date getDate();
}
