package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * News items of the products answer.
 */
class NewsParser {
    static TicketItem parse(Context context, JSONObject news) throws Exception {
        if (news == null) throw new Exception("no news to parse");
        return new EventItem(news);
    }
}
