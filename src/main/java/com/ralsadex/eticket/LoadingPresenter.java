/*
 * Adds a loading flag to a screen view model. setLoading informs the attached screen and records
 * the flag, and clearEventPending resets the flag to false after the superclass clears its own
 * state.
 */
package com.ralsadex.eticket;

public abstract class LoadingPresenter<S extends ScanEventListener> extends ScreenViewModel<S> {
    /** Whether the screen currently shows its loading state. */
    private boolean loading = false;

    // --------------------------------------------------
    //                   Override Methods
    // --------------------------------------------------

    @Override
    public void clearEventPending() {
        super.clearEventPending();
        loading = false;
    }

    // --------------------------------------------------
    //                    Public Methods
    // --------------------------------------------------

    protected boolean isLoading() {
        return loading;
    }

    protected void setLoading(boolean loading) {
        // Without a screen the call is ignored and the flag keeps its old value.
        if (isScreenEmpty()) return;
        S screen = getScreen();
        if (loading) screen.onCancel();
        else screen.onReady();
        this.loading = loading;
    }
}
