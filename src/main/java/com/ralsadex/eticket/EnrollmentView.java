package com.ralsadex.eticket;

import java.util.List;

/**
 * Screen contract for listing CartItem accounts, showing one, and toggling submit.
 */
public interface EnrollmentView extends ViewContract {

    void showDetail(CartItem cartItem);

    void showAccounts(List<CartItem> accounts);

    void showProgress();

    void setSubmitEnabled(boolean enable);

    void showAccount(CartItem cartItem);

    void showNetworkError();

}
