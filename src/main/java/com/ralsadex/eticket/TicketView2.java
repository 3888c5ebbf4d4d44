package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Extends ViewContract with progress, empty, error and list states plus navigation calls.
 */
public interface TicketView2 extends ViewContract {
    void clearFields();
    void dismiss();
    void hideProgress();
    void navigateBack();
    void refreshData();
    void showEmptyState();
    void showErrorMessage();
    void showProgress();
    void showTicketList();
    void showUser(BasicUser basicUser);

}
