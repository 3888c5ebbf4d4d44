package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * GET_CONTENTS: the card's records, as RecordsResponse reads them.
 */
public class GetContentsTask extends CommandTask {
    @Override
    public Task execute(Context context, JSONObject params, int apiCallId, int targetId, Object... extra) throws Exception {
        if (targetId < 0) {
            throw new Exception("target id cannot be <0 for getContents task");
        }
        if (context == null) {
            throw new Exception("context can't be null for getContents task");
        }
        return new RecordsResponse(context, params, apiCallId, targetId);
    }
}
