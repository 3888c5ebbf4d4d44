/*
 * Builds a card record as a CardValidityChecker from a JSON object passed first in args. The
 * record takes its serial number and records array from that object and uses a processor obtained
 * from BdmProcessor.getOrCreate. A null context, null args or a first argument that is not JSON
 * throws with a message.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Constructs your card records, if possible.
 */
public class CardInfoFactory {
    public static Record create(Context context, Object... args) throws Exception {
        /* feed */
        if (context == null)
            throw new Exception("CardInfoFactory create: context parameter cannot be null");
        if (args == null)
            throw new Exception("CardInfoFactory create: 2nd argument cannot be null");
        // An empty args array gets past the null check and throws ArrayIndexOutOfBoundsException
        // here.
        if (!(args[0] instanceof JSONObject))
            throw new Exception("CardInfoFactory create: 2nd arg must be json object");
        JSONObject content = (JSONObject) args[0];
        // A missing serialNumber becomes an empty string, while a missing records array makes
        // getJSONArray throw.
        String cardSN = content.optString("serialNumber");
        JSONArray records = content.getJSONArray("records");
        /* prepare */
        CardValidityChecker processor = new CardValidityChecker(BdmProcessor.getOrCreate
                (TicketFieldLayouts
                        .callbackSource()));
        processor.setSerialNumber(cardSN);
        processor.setRecords(records);
        return processor;
    }
}
