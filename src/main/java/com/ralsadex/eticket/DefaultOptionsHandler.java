/*
 * A Task whose isSilent, showsDialog, showsResult and showsProgress hooks all return false. The
 * constructor passes the options, start time and time window to Task unchanged.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * handler with all options disabled
 */
public class DefaultOptionsHandler extends Task {
	public DefaultOptionsHandler(Context ctx, JSONObject options, int startTime, int timeWindow) {
		super(ctx, options, startTime, timeWindow);
	}

	@Override protected boolean isSilent() {
		return false;
	}

	@Override protected boolean showsDialog() {
		return false;
	}

	@Override protected boolean showsResult() {
		return false;
	}

	@Override protected boolean showsProgress() {
		return false;
	}
}
