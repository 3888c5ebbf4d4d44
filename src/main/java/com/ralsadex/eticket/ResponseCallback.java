package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * Answer of one TicketManager request: the result code (0 success), the operation's number and
 * the answer object.
 */
public interface ResponseCallback {
    void onResponse(int status, int operation, JSONObject answer);
}
