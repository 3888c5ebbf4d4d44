package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * Bank cards registered on the account, from the server's card list ({identifier, label}).
 */
class RegisteredCreditCardFactory {

    static BankCard create(Context context, final JSONObject json) throws Exception {
        if (context == null || json == null || !json.has("identifier")) throw new Exception("registered card needs an identifier: " + json);
        return new BankCard() {
            @Override
            public String getOfferCode() {
                return json.optString("label", json.optString("identifier"));
            }

            /**
             * Payment info without an identifier names no card, so nothing contradicts this one.
             */
            @Override
            public boolean matchesInfo(JSONObject info) {
                return info == null || !info.has("identifier") || json.optString("identifier").equals(info.optString("identifier"));
            }

            @Override
            public String toString() {
                return json.toString();
            }
        };
    }
}
