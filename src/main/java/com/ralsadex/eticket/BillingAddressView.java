package com.ralsadex.eticket;

/**
 * Screen of BillingAddressPresenter, the stand-alone billing address edition. Its fragment
 * reports loading and errors to it through the ScanEventListener calls.
 */
public interface BillingAddressView extends ScanEventListener {

    void showAddressForm();

    void showDone();

    void showDeleted();

    void finish();
}
