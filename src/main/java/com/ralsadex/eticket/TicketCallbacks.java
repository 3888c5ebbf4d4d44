/*
 * Callbacks for updating a view: messages, loading state, selection, toasts, a title, a retry
 * prompt and a choice among option values.
 */
package com.ralsadex.eticket;

public interface TicketCallbacks {
    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void clearSelection();

    void showToast(String error);

    void showTitle(String status);

    void showRetry();

    void showOptions(String[] values, String first, String second, String third);
}
