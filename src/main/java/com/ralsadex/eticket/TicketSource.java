package com.ralsadex.eticket;

import java.util.Date;

import org.json.JSONObject;

/**
 * Supplies a Ticket, either parsed from a JSONObject or already held, plus a Date.
 */
public interface TicketSource {
    Ticket parseTicket(JSONObject json);
    Ticket getTicket();
    Date getDate();
}
