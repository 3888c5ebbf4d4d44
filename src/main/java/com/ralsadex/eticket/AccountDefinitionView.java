package com.ralsadex.eticket;

/**
 * Screen of AccountDefinitionPresenter: e-mail, phone and terms of a new account.
 */
public interface AccountDefinitionView {
    void onResult(String result, boolean error);

    void onError(String error);

    void clearErrors();

    void showEmailRequiredError();

    void showInvalidEmailError();

    void showPhoneRequiredError();

    void showInvalidPhoneError();

    void showTermsNotAcceptedWarning();

    void onUnknownError(int statusCode);

    void showLoading();

    void hideLoading();

    void onFatalError();

    void onTimeout();

    void onNoInternet();

    void hideKeyboard();

    boolean isTermsAccepted();

    void openPrivacyPolicy();

    void onEnrollError(int errorCode);
}
