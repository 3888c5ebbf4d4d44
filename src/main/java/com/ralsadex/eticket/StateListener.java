/*
 * Callback for start, stop, resume and pause transitions, each reported separately.
 */
package com.ralsadex.eticket;

public interface StateListener {
    void onStarted();
    void onStopped();
    void onResumed();
    void onPaused();
}
