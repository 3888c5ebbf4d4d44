package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * getInformation: selects the card application and, when enabled, gives its records.
 */
public class InformationTask extends Task {
    public InformationTask(Context context, JSONObject params, int apiCallId, int targetId) {
        super(context, params, apiCallId, targetId);
    }

    protected boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return "getInformation";
    }

    @Override
    public JSONObject execute() throws Exception {
        JSONObject result = super.execute();
        if (!isEnabled()) {
            result.remove("records");
        }
        return result;
    }
}
