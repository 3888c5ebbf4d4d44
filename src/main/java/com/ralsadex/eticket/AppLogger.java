package com.ralsadex.eticket;

/**
 * Gate shared by the APDU sources, so that one source's exchange is not interleaved with
 * another's. getInstance gives the one SourceWaitGate of the process.
 */
public abstract class AppLogger {
    private static AppLogger instance;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new SourceWaitGate();
        }
        return instance;
    }

    public interface Callback {
        /**
         * A contactless exchange held the gate longer than allowed and was passed over.
         */
        void onTimeout();
    }

    public abstract void clearWaiting(ApduHandler.ApduSource source) throws InterruptedException;

    public abstract void goThroughOrWait(ApduHandler.ApduSource source, Callback callback);

    public abstract boolean isWaiting(ApduHandler.ApduSource source);
}
