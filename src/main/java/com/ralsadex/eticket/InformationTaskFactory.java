/*
 * Creates an InformationTask only after checking that the call id is 972, the handler type is not
 * negative and a context is given. Each failed check throws a plain Exception, and any extra
 * objects are ignored.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public class InformationTaskFactory extends CommandTask {

    @Override
    public Task execute(Context context, JSONObject params, int apiCallId, int handlerType, Object... objects) throws Exception {

        if (apiCallId != 972) {
            throw new Exception("This Task is incoherent with API Call id " + apiCallId + " ");
        }


        if (handlerType < 0) {
            throw new Exception("target id cannot be <0 for getInformation task");
        }

        if (context == null) {
            throw new Exception("context can't be null for getInformation task");
        }

        return new InformationTask(context, params, apiCallId, handlerType);

    }
}
