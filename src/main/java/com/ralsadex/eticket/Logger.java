package com.ralsadex.eticket;

/**
 * Logger used by the BDM processor and its parsers.
 */
public interface Logger {
    void log(String tag, int priority, String msg);

    void logException(String tag, Class cls, Exception exception);

    interface Factory {
        Logger create();
    }
}
