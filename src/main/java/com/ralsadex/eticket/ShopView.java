package com.ralsadex.eticket;

import java.util.List;

/**
 * Screen of ShopHost: one page per basin of fare offers, or an error in their place.
 */
public interface ShopView {

    void showLoading();

    /**
     * forceUpdate rebuilds the pages even when some exist.
     */
    void showPages(List<String> pageList, boolean forceUpdate);

    /**
     * -1 while no tab is selected.
     */
    int getSelectedTab();

    void showPage(int pageToSet);

    void hideTabs();

    /**
     * Code 309 is the disabled account, which offers no retry.
     */
    void showError(int error);

    void showTimeoutError();

    void showNoConnection();

    void showServerUnavailable();

    void showMessage(String message);

    /**
     * restartApp restarts the main screen.
     */
    void popDeveloperError(String message, boolean restartApp);
}
