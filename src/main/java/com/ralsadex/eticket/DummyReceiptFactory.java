package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * Receipts for the dummy providers: the given JSON when there is one, else an empty receipt.
 */
class DummyReceiptFactory extends PurchaseReceipt {
    @Override
    public Receipt buildReceipt(Context context, Object... args) throws Exception {
        validateArgs(context, args);
        return new PurchaseInfo(args != null && args.length > 0 ? (JSONObject) args[0] : new JSONObject());
    }
}
