package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * ENROLLMENT: reads the card for the enrollment and shows only its result.
 */
public class EnrollmentTask extends CommandTask {
    @Override
    public Task execute(Context context, JSONObject params, int apiCallId, int targetId, Object... extra) throws Exception {
        if (targetId < 0) {
            throw new Exception("target id cannot be <0 for enrollment task");
        }
        if (context == null) {
            throw new Exception("context can't be null for enrollment task");
        }
        return new ConfigurableTicketItem(context, params, apiCallId, targetId);
    }
}
