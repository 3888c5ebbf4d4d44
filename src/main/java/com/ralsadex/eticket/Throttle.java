/*
 * Runs an action at most once per time window, with one static timestamp shared by all callers of
 * runThrottled.
 */
package com.ralsadex.eticket;

import android.os.SystemClock;

import java.util.concurrent.Callable;

public class Throttle {
    private static Long lastRunMillis = 0L;

    public static void runThrottled(Long milliSecondsDpn, Callable<Void> action) {
        // A null window means 1000 ms.
        Long throttle = milliSecondsDpn != null ? milliSecondsDpn : 1000;

        // Example: with a window of 1000 and the last run ending at 5000, a call at 5600 gives 600
        // < 1000, so the action is skipped. The first call runs once elapsedRealtime has reached
        // the window, because the timestamp starts at 0.
        if (SystemClock.elapsedRealtime() - lastRunMillis < throttle) return;

        try {
            action.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recorded after the action ends, even if it threw, so the window is measured from the end
        // of the last run.
        lastRunMillis = SystemClock.elapsedRealtime();

    }
}
