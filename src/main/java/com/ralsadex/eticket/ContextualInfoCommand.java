/*
 * A Task named "addContextualInfo" that hands its JSON parameters, as a string, to the native
 * session's addContextualInfo and returns no result object.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ContextualInfoCommand extends Task {
    public ContextualInfoCommand(Context context, JSONObject json, int id, int type) {
        super(context, json, id, type);
    }

    @Override
    public boolean isValidResponse(JSONObject json, int code) {
        // Every response is accepted, whatever its body or code.
        return true;
    }

    @Override
    public String getName() {
        return "addContextualInfo";
    }

    @Override
    public JSONObject execute() throws NativeCoreException, UnsupportedEncodingException {
        getNativeCore().getSession().addContextualInfo(getParams().toString());
        return null;
    }
}
