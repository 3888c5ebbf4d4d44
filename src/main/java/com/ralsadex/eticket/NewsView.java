package com.ralsadex.eticket;

/**
 * Screen of NewsPresenter: one news item in a web view, the purchase or registration it leads to,
 * and its messages.
 */
public interface NewsView {
    void showNewsItem(TicketItem item);

    void loadPage(String url);

    void showLoading();

    void onReady();

    void openPurchase();

    void openRegister();

    void openMainScreen();

    void onBackRequested();

    void showUnpurchasable();

    void onNoInternet();

    void onTimeout();

    void onErrorCode(int errorCode);

    void onError(String error);

    void onResult(String message, boolean fatal);
}
