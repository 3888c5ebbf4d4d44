package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;

/**
 * Source of the debug screen: turns log recording on and off and hands over what was recorded.
 */
public interface DebugLogsContract {

    interface ConfigCallback {
        void onConfig(JSONArray config);
    }

    interface HistoryCallback {
        void onHistory(JSONArray items);
    }

    interface InfoCallback {
        void onInfo(String info);
    }

    void setLoggingEnabled(boolean enabled);

    void requestConfig(ConfigCallback callback);

    void requestHistory(HistoryCallback callback);

    void requestDebugInfo(InfoCallback callback);

    void clearLogFiles();

    Context getAppContext();

    /**
     * Writes the logs to a file and returns its directory, or null when it can't be written.
     */
    String writeLogsToFile(String logs);
}
