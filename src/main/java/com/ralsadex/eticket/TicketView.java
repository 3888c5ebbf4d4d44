/*
 * Callbacks a ticket screen implements for progress and result reporting, loading, empty, error
 * and no-connection states, messages, validity date, tab index, refresh and back navigation.
 */
package com.ralsadex.eticket;

public interface TicketView {
    void onReady();

    void onProgress(int progress);

    void onResult(String category, boolean anomalous);

    void onCancel();

    void onError(String error);

    void showProgress();

    void hideProgress();

    void showMessage(String msg, int duration, boolean b);

    void showEmptyState();

    void setValidityDate(Long aLong);

    void showError();

    void setLoading(boolean loading);

    void onBackPressed();

    void refresh();

    void showNoConnection();

    void setTabIndex(int active);

    void clearSelection();
}
