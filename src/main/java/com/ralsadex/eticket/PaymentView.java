package com.ralsadex.eticket;

/**
 * Screen of PaymentPresenter: the payment page, with load errors through onProgress.
 */
public interface PaymentView extends ScanEventListener {

    void showPaymentUrl(String url);
}
