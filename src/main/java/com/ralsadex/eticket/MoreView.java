package com.ralsadex.eticket;

/**
 * Screen of MorePresenter: the More tab's list of entries, its legal sub-list and the version line.
 */
public interface MoreView {
    void setupRecycler();

    void setLegalMode(boolean legal);

    void onResetEntries();

    void showLoader();

    void onRetry();

    void showVersion(String name, String code);

    void showError(int code);

    void onTitle(String title);

    void onIndexChanged(int index);

    void onAction(String action, boolean show);
}
