package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * Common interface for billing address views.
 */
public interface BillingAddressView2 extends ScanEventListener {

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

    /**
     * This String overload sets an address field like city and street; setState(BillingState)
     * changes the flow step.
     */
    void setState(String state);

    void setStreet(String street);

    void setCountry(String country);

    void clearAddress();

    boolean isSameAddress();

    JSONObject toJsonAddress();

    void showLoading();

    void hideLoading();
}
