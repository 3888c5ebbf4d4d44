package com.ralsadex.eticket;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * editSettings: stores each parameter as a setting of the same name.
 */
public class EditSettingsTask extends Task {
    public EditSettingsTask(Context context, JSONObject params, int apiCallId, int targetId) {
        super(context, params, apiCallId, targetId);
    }

    @Override
    public String getName() {
        return "editSettings";
    }

    @Override
    public JSONObject execute() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(getContext());
        for (Iterator<String> keys = getParams().keys(); keys.hasNext(); ) {
            String key = keys.next();
            store.putString(key, getParams().getString(key));
        }
        return new JSONObject();
    }
}
