package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * Common interface for billing address views.
 */
public interface BillingAddressView extends ScanEventListener {

    enum BillingState {
        NOSTATE,
        EDIT_BILLING_ADDRESS,
        CONFIRM_BILLING_ADDRESS,
        ENTER_BILLING_ADDRESS
    }

    void setStepIndex(int index);

    void showBillingForm();

    void setState(BillingState state);

    void showConfirmation();

    void goBack();

    void setCity(String city);

    void setPostalCode(String postalCode);

    void setStreet(String street);

    void setCountry(String country);

    void clearAddress();

    boolean isSameAddress();

    JSONObject toJsonAddress();

    /**
     * Shows the timeout error.
     */
    void showLoading();

    /**
     * Shows the no-connection error.
     */
    void hideLoading();

    /**
     * Shows the server's message; accepting it leaves for the fare offer.
     */
    void showErrorDetail(String message);
}
