/*
 * A Task that is marked silent and shows no dialog, result or progress; everything else is
 * inherited unchanged.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public class SilentCommand extends Task {
    public SilentCommand(Context context, JSONObject json, int id, int type) {
        super(context, json, id, type);
    }

    @Override
    protected boolean isSilent() {
        return true;
    }

    @Override
    protected boolean showsDialog() {
        return false;
    }

    @Override
    protected boolean showsResult() {
        return false;
    }

    @Override
    protected boolean showsProgress() {
        return false;
    }
}
