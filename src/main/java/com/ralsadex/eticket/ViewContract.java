/*
 * Callbacks for a screen that also receives scan events: keyboard, progress, counts, login,
 * loading and empty, content, success, retry, warning or error states.
 */
package com.ralsadex.eticket;

public interface ViewContract extends ScanEventListener {

    void hideKeyboard();

    void showEmptyList();

    void showProgress(int current, int total);

    void showCount(int scannedTicketsCount);

    void showSuccess();

    void showLogin();

    void hideLoading();

    void showErrorCode(int code);

    void showContent();

    void showRetry();

    void showWarning();

    void showEmpty();
}
