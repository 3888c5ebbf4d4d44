package com.ralsadex.eticket;

/**
 * Presenter of the exceptions tab of the debug screen: refresh loads the exceptions recorded by
 * the log.
 */
public class LogMailer extends ScreenViewModel<ArrayResponseListener> {
    private final DebugLogsContract source;

    public LogMailer(DebugLogsContract source) {
        this.source = source;
    }

    @Override
    public void start() {
        refresh();
    }

    /**
     * onError marks the start of loading on the screen, onSuccess its end.
     */
    public void refresh() {
        if (getScreen() == null) return;
        getScreen().onError();
        source.requestHistory(items -> {
            if (getScreen() == null) return;
            getScreen().onArrayReceived(items);
            getScreen().onSuccess();
        });
    }
}
