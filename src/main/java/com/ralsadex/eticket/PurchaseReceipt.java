/*
 * Base for receipt builders chosen by create from a ReceiptType. Subclasses implement buildReceipt
 * and can call validateArgs to check the context and first argument before building.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public abstract class PurchaseReceipt {

    public enum ReceiptType {
        DUMMY, REAL
    }

    public static PurchaseReceipt create(ReceiptType receiptType) {

        // A null receiptType throws NullPointerException at this switch; the default branch is
        // never reached by DUMMY or REAL.
        switch (receiptType) {
            case DUMMY:
                return new DummyReceiptFactory();

            case REAL:
                return new CreditCardFactory();

            default:
                return new DummyReceiptFactory();
        }
    }

    void validateArgs(Context context, Object... args) throws Exception {
        if (context == null) throw new Exception("ReceiptForPurchase creation: 1st argment must not be null");

        // Null or empty args pass. Only the first element is checked, and it must be a JSONObject.
        if (args == null || args.length <= 0) return;

        if (!(args[0] instanceof JSONObject)) throw new Exception("ReceiptForPurchase creation: 1st argment must be JSON");
    }

    public abstract Receipt buildReceipt(Context context, Object... args) throws Exception;

}
