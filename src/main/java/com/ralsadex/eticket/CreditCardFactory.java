package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * Receipts of real purchases, read from the server's purchase list.
 */
class CreditCardFactory extends PurchaseReceipt {
    @Override
    public Receipt buildReceipt(Context context, Object... args) throws Exception {
        validateArgs(context, args);
        if (args == null || args.length == 0) throw new Exception("ReceiptForPurchase creation: the purchase JSON is missing");
        return new PurchaseInfo((JSONObject) args[0]);
    }
}
