package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * Bank card registered on the user's account.
 */
public interface BankCard {
    /**
     * Text that identifies the card to the user.
     */
    String getOfferCode();

    /**
     * Whether the payment info sent back by the server is for this card.
     */
    boolean matchesInfo(JSONObject info);
}
