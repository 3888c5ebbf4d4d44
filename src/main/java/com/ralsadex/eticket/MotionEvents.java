/*
 * Tests whether an event's source flags contain every bit of source.
 */
package com.ralsadex.eticket;

import android.view.MotionEvent;

public final class MotionEvents {
    public static boolean hasSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }
}
