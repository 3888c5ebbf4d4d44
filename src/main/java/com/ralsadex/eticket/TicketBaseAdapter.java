/*
 * A Failure subtype built directly from a raw network response.
 */
package com.ralsadex.eticket;

public class TicketBaseAdapter extends Failure {
    public TicketBaseAdapter(NetworkResponse rawResponse) {
        super(rawResponse);
    }
}
