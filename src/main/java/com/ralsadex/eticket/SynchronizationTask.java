package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * Synchronization and the commands that share it: reads the card with nothing shown.
 */
public class SynchronizationTask extends CommandTask {
    @Override
    public Task execute(Context context, JSONObject params, int apiCallId, int targetId, Object... extra) throws Exception {
        if (targetId < 0) {
            throw new Exception("target id cannot be <0 for synchronization task");
        }
        if (context == null) {
            throw new Exception("context can't be null for synchronization task");
        }
        return new SilentCommand(context, params, apiCallId, targetId);
    }
}
