/*
 * Builds the getInformation task after three checks, in this order: action must be 972, target id
 * must be zero or more, and context must be non-null; a failed check throws a plain Exception
 * naming the reason.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public class GetInformationTaskFactory extends CommandTask {
    @Override
    public Task execute(Context context, JSONObject allegedForm, int action, int id, Object... arguments) throws Exception {
        if (action != 972){
            throw new Exception("This Task is incoherent with API Call id "+action+" ");}
        if (id < 0){
            throw new Exception("target id cannot be <0 for getInformation task");
        }
        if (context == null){
            throw new Exception("context can't be null for getInformation task");
        }
        return new JsonCardDialog (context,allegedForm, action, id);
    }
}
