package com.ralsadex.eticket;

/**
 * The main screen as ControlViewModel drives it: its five tabs, the screens it opens and its
 * messages.
 */
public interface MainView {
    void showHomeTab();

    void showShopTab();

    void showControlTab();

    void showUserTab();

    void showMoreTab();

    void showMainWaiter();

    void hideMainWaiter();

    void openPurchase();

    void openRegistration();

    void openHelpDetails();

    void openSupportDetails();

    void openProfileDetails();

    void openTermsDetails();

    void openBillingAddress();

    void openLegalUrl(int p);

    void openNfcSettings();

    void setNfcHeaderVisible(boolean visible);

    void showNfcDisabledDialog();

    void requestAppPermissions(String[] perms);

    void showEnrollError();

    void showNoConnectionError();

    void showBadProfileError();

    void showErrorWithCode(int errInt);

    void showInfoMessage(String msg);

    void onResult(String key, boolean result);

    void finish();
}
