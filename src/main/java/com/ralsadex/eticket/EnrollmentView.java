package com.ralsadex.eticket;

import java.util.List;

/**
 * Screen contract for listing Product accounts, showing one, and toggling submit.
 */
public interface EnrollmentView extends ScanEventListener {

    void showDetail(Product cartItem);

    void showAccounts(List<Product> accounts);

    void showProgress();

    void setSubmitEnabled(boolean enable);

    void showAccount(Product cartItem);

    void showNetworkError();

}
