package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Ticket screen.
 */
public interface TicketScreen extends ScanEventListener {

    /**
     * Also a ScanEventListener, so one implementation receives scan events too; onError is
     * redeclared from it.
     */
    void showUserInfo(BasicUser user, Record selectedRecord);

    /**
     * to show loading
     */
    void showLoading();

    /**
     * to hide loading
     */
    void hideLoading();

    /**
     * to show empty state
     */
    void showEmptyState();

    void setActionsEnabled(boolean enabled);

    void showTimeoutError();

    void showNoConnection();

    @Override
    void onError(String message);

    void showStatus(int errorCode);

    void onRetry();

    /**
     * to refresh data
     */
    void onRefresh();

    @Override
    default void onFinish() {
    }
}
