package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * GET_AMC_IDENTIFIER when the parameters name a "sector", else GET_AMC_SCOPE_ID.
 */
public class AmcIdentifierTask extends CommandTask {
    @Override
    public Task execute(Context context, JSONObject params, int apiCallId, int targetId, Object... extra) throws Exception {
        if (targetId < 0) {
            throw new Exception("target id cannot be <0 for getAMCIdentifier task");
        }
        if (context == null) {
            throw new Exception("context can't be null for getAMCIdentifier task");
        }
        if (params != null && params.has("sector")) {
            return new AmcIdentifierProcess(context, params, apiCallId, targetId);
        }
        return new AmcScopeIdProcess(context, params, apiCallId, targetId);
    }
}
