package com.ralsadex.eticket;

/**
 * Callbacks reporting ticket operation outcomes, messages and choices.
 */
public interface TicketCallbacks {
    void onMessage(String message);

    void onSuccess();

    void onFailure();

    void onCancel();

    void onError(String error);

    void onStatus(String status);

    void onComplete();

    void onChoice(String[] values, String first, String second, String third);
}
