package com.ralsadex.eticket;

/**
 * Screen operations a presenter drives: progress, messages, empty, error and offline states.
 */
public interface TicketView extends ViewContract {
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
