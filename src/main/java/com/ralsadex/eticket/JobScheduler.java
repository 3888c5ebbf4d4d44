package com.ralsadex.eticket;

import android.content.Context;

/**
 * The app's sync scheduler: keeps, per job id, the time at which that job is due to run next.
 */
public class JobScheduler {

    public static void schedule(int jobId, long timestamp, Context context) {
        PreferenceStore.getInstance(context).putLong("nextSyncJob" + jobId, timestamp);
    }
}
