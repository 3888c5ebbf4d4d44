package com.ralsadex.eticket;

/**
 * Landing screen shown after a validation at a gate, until the main screen takes over.
 */
public interface ValidationLandingView {
    void onReady();

    /**
     * A step that failed, with its code; the landing still goes on to the main screen.
     */
    void onProgress(int state);

    void onResult(String routeNumber, boolean allow);

    void onLayoutShown(int layoutid);

    void onCancel();

    void onError(String error);

    void openMainAfterValidation();
}
