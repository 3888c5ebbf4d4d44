package com.ralsadex.eticket;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shop categories: one per basin of the catalogue, its offers built as fare offers.
 */
class BasinFactory {
    private static BasinFactory instance;

    static synchronized BasinFactory getInstance() {
        if (instance == null) instance = new BasinFactory();
        return instance;
    }

    /**
     * Offers that are hidden from sale are left out.
     */
    TicketCategory create(Context context, JSONObject basin, JSONArray invalids, List<Product> cachedItems, JSONObject cardContents, String language) throws Exception {
        final String name = basin.getJSONObject("name").optString(language, "");
        final List<Product> sections = new ArrayList<>();
        JSONArray contracts = basin.getJSONArray("contracts");
        for (int i = 0; i < contracts.length(); i++) {
            Product offer = ContractFactory.getFactory(1).create(context, cardContents, basin, contracts.getJSONObject(i), invalids, cachedItems);
            offer.setLanguage(language);
            if (offer.getSellStatus() != Product.SellStatus.UNSELLABLE_HIDDEN_CONTRACT) sections.add(offer);
        }
        return new TicketCategory() {
            @Override
            public List<Product> getSections() {
                return sections;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }
}
