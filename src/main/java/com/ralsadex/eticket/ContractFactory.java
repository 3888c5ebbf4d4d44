package com.ralsadex.eticket;

import android.content.Context;

/**
 * Builds products: type 0 from a contract on the card, type 1 from a fare offer of the catalogue.
 */
abstract class ContractFactory {

    static ContractFactory getFactory(int type) {
        return type == 0 ? new ContractOnCardFactory() : new ContractFactory2();
    }

    public abstract Product create(Context context, Object... args) throws Exception;
}
