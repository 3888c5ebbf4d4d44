package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * ADD_CONTEXTUAL_INFO: hands the parameters to the session.
 */
public class AddContextualInfoTask extends CommandTask {
    @Override
    public Task execute(Context context, JSONObject params, int apiCallId, int targetId, Object... extra) throws Exception {
        if (targetId < 0) {
            throw new Exception("target id cannot be <0 for addContextualInfo task");
        }
        if (context == null) {
            throw new Exception("context can't be null for addContextualInfo task");
        }
        return new ContextualInfoCommand(context, params, apiCallId, targetId);
    }
}
