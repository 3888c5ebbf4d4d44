package com.ralsadex.eticket;

/**
 * Screen of PurchasePresenter: one step of the purchase at a time. The steps' fragments report
 * loading and errors to it through the ScanEventListener calls.
 */
public interface PurchaseScreen extends ScanEventListener {

    void onStarted();

    void showFareOfferStep();

    void showBillingStep();

    void showPaymentStep();

    void showTicketStep();

    void showPaymentRefused();

    void showSessionExpired();

    /**
     * cartLocks true ends the purchase as cancelled.
     */
    void finishPurchase(boolean cartLocks);
}
