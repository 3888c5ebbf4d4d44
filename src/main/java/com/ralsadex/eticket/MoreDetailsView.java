package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Screen of MoreDetailsPresenter: the details screen opened from the More tab, which shows the FAQ, the
 * contact form or a conditions page depending on the feature it was opened for.
 */
public interface MoreDetailsView {
    String getIntentValue();

    void showFaq(String languageCode);

    void showContactForm(BasicUser basicUser, boolean isUserLogged);

    void showGeneralConditions();

    void showTermsConditions();

    void showLegalMentions();

    void openPrivacyPolicy();

    void showFeedbackMessage();

    void dismissWaiter();

    void showFirstNameError();

    void showLastNameError();

    void showCategoryError();

    void showEnterContentsError();

    void onContactFormSuccess();

    void showNoConnectionError();

    void showTimeoutError();

    void showErrorMessage(String msg);

    void showUnknownError(int code);

    void logDeveloperError(String msg, boolean display);

    void callSupport();

    void finishCancelled();

    void showRgpdRefusal();

    void finish();
}
