/*
 * View contract for a screen that shows a BasicUser and handles fields, progress, errors and
 * navigation; refreshData and the no-argument showProgress default to no-ops, so implementers need
 * not override them.
 */
package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

public interface UserModificationView extends ViewContract {
    void clearFields();
    void dismiss();
    void hideProgress();
    void navigateBack();
    default void refreshData() {}
    void showEmptyState();
    void showErrorMessage();
    /**
     * This no-argument showProgress is an overload distinct from the two-int showProgress
     * inherited from ViewContract.
     */
    default void showProgress() {}
    void showTicketList();
    void showUser(BasicUser basicUser);
    void showTimeoutError();

    // Callbacks of ViewContract this screen has no use for do nothing.
    @Override default void onFinish() {}
    @Override default void showEmptyList() {}
    @Override default void showProgress(int current, int total) {}
    @Override default void showCount(int scannedTicketsCount) {}
    @Override default void showSuccess() {}
    @Override default void showLogin() {}
    @Override default void hideLoading() {}
    @Override default void showErrorCode(int code) {}
    @Override default void showContent() {}
    @Override default void showRetry() {}
    @Override default void showWarning() {}
    @Override default void showEmpty() {}

}
