package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * ADD_DEBUG_INFO: writes the parameters to the app log.
 */
public class AddDebugInfoTask extends CommandTask {
    @Override
    public Task execute(Context context, JSONObject params, int apiCallId, int targetId, Object... extra) throws Exception {
        if (targetId < 0) {
            throw new Exception("target id cannot be <0 for addDebugInfo task");
        }
        if (context == null) {
            throw new Exception("context can't be null for addDebugInfo task");
        }
        return new Task(context, params, apiCallId, targetId) {
            @Override
            public String getName() {
                return "addDebugInfo";
            }

            @Override
            public JSONObject execute() {
                EticketLog.log("addDebugInfo", AddDebugInfoTask.class, null, getParams().toString());
                return null;
            }
        };
    }
}
