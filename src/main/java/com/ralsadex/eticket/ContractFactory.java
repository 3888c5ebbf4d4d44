package com.ralsadex.eticket;

import android.content.Context;

/**
 * Builds contracts: type 0 from a contract record read on the card, type 1 from a fare offer of
 * the catalogue.
 */
public abstract class ContractFactory {
    private static final ContractFactory ON_CARD = new ContractOnCardFactory();
    private static final ContractFactory FARE_OFFER = new FareOfferFactory();

    public static ContractFactory getFactory(int type) {
        return type == 0 ? ON_CARD : FARE_OFFER;
    }

    public abstract Product create(Context context, Object... args) throws Exception;
}
