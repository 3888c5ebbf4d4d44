package com.ralsadex.eticket;

import java.util.List;

/**
 * Screen of CartPresenter: the cart lines with their total, the registered card offer and the
 * sale checks. Loading and errors go through the ScanEventListener calls.
 */
public interface CartView extends ScanEventListener {

    void showItems(List<Product> items, double total);

    void updateItems(List<Product> items, double total);

    /**
     * Null when the product check is unknown.
     */
    void setAllowed(Boolean allowed);

    void showNoOffers();

    void showSelectedOffer(String offerCode, boolean selected);

    void updateSelection(boolean noOffer, boolean rememberChoice);

    void setSellableEnabled(boolean enabled);

    void setSellableState(boolean sellable);

    void showNotSellable();

    void showNoSellableItems();

    void showWrappedError(int errorCode);

    void showSpecialError(String message);

    void showError(String message);

    void showUnavailable();

    void showGenericError();

    void showAddressRequired();

    void showPriceChanged();

    void showRetry();
}
