package com.ralsadex.eticket;

import java.util.List;

/**
 * A named group whose sections are returned as CartItem entries.
 */
public interface TicketCategory {
    List<CartItem> getSections();
    String getName();
}
