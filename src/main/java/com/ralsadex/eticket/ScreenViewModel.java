package com.ralsadex.eticket;

public abstract class ScreenViewModel<Screen> extends androidx.lifecycle.ViewModel {
    ListenerHolder navigator;
    private String className = getClass().getName();
    private boolean hasScreen = false;
    private boolean eventPending = false;
    private Screen screen;
    private KeyedCallback listener;

    /**
     * Clears the navigator.
     */
    @Override
    public void onCleared() {
        // navigator may never have been assigned, so it is checked for null as in navigate().
        if (navigator != null) navigator.clear();
    }

    /**
     * Binds the screen to this holder.
     *
     * @param sc the screen to bind
     */
    public void setScreen(Screen sc) {
        // hasScreen is only reset by clearScreen(), even if a null screen is passed here.
        hasScreen = true;
        this.screen = sc;
    }

    /**
     * Forwards an event to the listener, if one is set.
     */
    protected void sendEvent(int eventID, Object args) {
        if (listener != null) {
            listener.accept(eventID, args);
            // Set only when a listener actually received the event, and it stays true until
            // clearEventPending().
            eventPending = true;
        }
    }

    public abstract void start();

    public void navigate(Releasable navigationTarget) {
        // Navigation requests are dropped silently until a navigator is assigned.
        if (navigator == null) return;
        navigator.navigate(navigationTarget);
    }

    public Screen getScreen() {
        return screen;
    }

    public void setListener(KeyedCallback callback) {
        this.listener = callback;
    }

    public void clearScreen() {
        this.screen = null;
        this.hasScreen = false;
    }

    public void clearEventPending() {
        this.eventPending = false;
    }

    public boolean isScreenEmpty() {
        // Checks the screen field only, not hasScreen; clearScreen() resets both together.
        return screen == null;
    }
}
