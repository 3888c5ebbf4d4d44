/*
 * Font-load callback: onFailed receives a reason code; onTypefaceLoaded receives the Typeface and
 * a from-cache flag.
 */
package com.ralsadex.eticket;

import android.graphics.Typeface;

public abstract class FontLoadCallback {
    public abstract void onFailed(int reason);

    public abstract void onTypefaceLoaded(Typeface typeface, boolean fromCache);
}
