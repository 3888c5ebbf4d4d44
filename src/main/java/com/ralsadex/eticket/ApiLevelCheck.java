package com.ralsadex.eticket;

import android.os.Build;

/**
 * Static class providing easy
 * API level checks.
 */
public interface ApiLevelCheck {

    /**
     * Whether the API level is at least the major release of 8.1.
     */
    boolean isApi27OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
