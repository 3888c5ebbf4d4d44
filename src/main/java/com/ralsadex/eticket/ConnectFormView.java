package com.ralsadex.eticket;

/**
 * Screen of ConnectFormPresenter: the phone number of an existing account and, optionally, the
 * new number of this phone.
 */
public interface ConnectFormView {
    void onReady();

    void onProgress(int percentageComplete);

    void onResult(String result, boolean isDeveloperError);

    void onCancel();

    void onError(String errorMessage);

    void showTooManyReenrolments();

    void showPrivacyPolicy();

    void showInvalidNewPhone();

    void showEmptyNewPhone();

    void showInvalidOldPhone();

    void showEmptyOldPhone();

    void showTimeoutError();

    void showNoConnectionError();

    void showEnrollError(int errorCode);

    void hideKeyboard();

    boolean isPrivacyPolicyAccepted();

    void showPrivacyPolicyWarning();

    void setNewPhoneVisible(boolean checkedNewPhone);
}
