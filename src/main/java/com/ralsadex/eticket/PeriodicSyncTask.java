/*
 * Periodic sync job whose response check stores the current time under "lastSuccessfulSync" and
 * reschedules job 1.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

/**
 * Periodic synchronisation task that reschedules itself according to the sync result.
 */
public class PeriodicSyncTask extends Task {

	public PeriodicSyncTask(Context context, JSONObject params, int period, int priority) {
		super(context, params, period, priority);
	}

	@Override
	protected boolean isSilent() {
		return false;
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
	public boolean isValidResponse(JSONObject jsonObject, int resultCode) {
		// Result code 0 schedules the next run in 90 minutes. Code -5 stores nothing and does not
		// reschedule. Any other code stores the time and retries in 30 minutes. For example, a
		// result of 3 at time T schedules the job at T + 1,800,000 ms.
		if (resultCode != 0 && resultCode != -5) {
			PreferenceStore.getInstance(getContext()).putLong("lastSuccessfulSync", System.currentTimeMillis());
			final long timestampRetry = System.currentTimeMillis() + (30L * 60L * 1000L); // 30 min
			JobScheduler.schedule(1, timestampRetry, getContext());
		} else if (resultCode == 0) {
			PreferenceStore.getInstance(getContext()).putLong("lastSuccessfulSync", System.currentTimeMillis());
			final long timestampUpdate = System.currentTimeMillis() + (90L * 60L * 1000L); // 90 min
			JobScheduler.schedule(1, timestampUpdate, getContext());
		}
		// Every result code is accepted as valid.
		return true;
	}

	@Override
	protected boolean showsProgress() {
		return true;
	}
}
