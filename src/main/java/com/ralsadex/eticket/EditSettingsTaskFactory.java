/*
 * Creates an EditSettingsTask from the context, JSON input, call id and frame. It throws unless
 * the call id is 9223, the frame is zero or more and the context is non-null. Any extra args are
 * ignored.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public class EditSettingsTaskFactory extends CommandTask {
    @Override
    public Task execute(Context ctx, JSONObject jsonInput, int callID, int frame, Object... args) throws Exception {
        // The checks run in order, so a wrong call id is reported before a bad frame or a null
        // context.
        if(callID != 9223){
            throw new Exception("This Task is incoherent with API Call id "+callID+" ");
        }else if(frame < 0){
            throw new Exception("target id cannot be <0 for editSettings task");
        }else if(ctx == null){
            throw new Exception("context can't be null for editSettings task");
        }
        return new EditSettingsTask(ctx, jsonInput, callID, frame);
    }
}
