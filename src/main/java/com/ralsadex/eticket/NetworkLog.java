package com.ralsadex.eticket;

import android.util.Log;

import java.util.Locale;

/**
 * Logging of the HTTP stack.
 */
public class NetworkLog {

    private static final String TAG = "Network";

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(Locale.US, format, args));
    }
}
