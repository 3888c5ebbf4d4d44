package com.ralsadex.eticket;

/**
 * Presenter of the timed-tasks tab of the debug screen: refresh loads the list from the debug log
 * source.
 */
public class LogCollector extends ScreenViewModel<RecordListener> {
    private final DebugLogsContract source;

    public LogCollector(DebugLogsContract source) {
        this.source = source;
    }

    @Override
    public void start() {
        refresh();
    }

    public void refresh() {
        if (getScreen() == null) return;
        getScreen().onBegin();
        source.requestConfig(records -> {
            if (getScreen() == null) return;
            getScreen().onRecords(records);
            getScreen().onEnd();
        });
    }
}
