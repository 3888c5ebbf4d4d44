package com.ralsadex.eticket;

/**
 * Screen of VerificationPresenter: the phone number correction sheet. Loading, errors by code and
 * the dismissal once the new number has been sent.
 */
public interface LoadingView {
    void onReady();

    void onProgress(int progress);

    void onResult(String category, boolean anomalous);

    void onCancel();

    void onError(String error);

    /**
     * Timeout.
     */
    void show();

    /**
     * No internet connection.
     */
    void hide();

    /**
     * The card is half created and only accepts its first phone number.
     */
    void cancel();

    /**
     * Enrolment error of the given code.
     */
    void setProgress(int errorCode);

    void showValidationError();

    void dismiss();
}
