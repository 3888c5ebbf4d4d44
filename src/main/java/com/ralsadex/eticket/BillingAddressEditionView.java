package com.ralsadex.eticket;

/**
 * Screen of BillingAddressEditionPresenter, the stand-alone billing address edition. Its fragment
 * reports loading and errors to it through the ScanEventListener calls.
 */
public interface BillingAddressEditionView extends ScanEventListener {

    void showAddressForm();

    void showDone();

    void showDeleted();

    void finish();
}
