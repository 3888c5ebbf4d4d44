package com.ralsadex.eticket;

import java.util.List;

/**
 * A named group whose sections are returned as Product entries.
 */
public interface TicketCategory {
    List<Product> getSections();
    String getName();
}
