package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * Stand-in, part of the card SDK stand-in (see ApiClient): the answer of every ApiClient call, a
 * status (0 is success), the answer's type and its JSON content.
 */
public interface SmsResponseCallback {
    void onAnswer(int status, int type, JSONObject answer);
}
