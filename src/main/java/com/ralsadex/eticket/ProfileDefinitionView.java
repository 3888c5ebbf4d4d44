package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Screen of ProfileDefinitionPresenter: names, birth date and picture of the user.
 */
public interface ProfileDefinitionView {
    void showPicture(String picture);

    void showProgress();

    void hideProgress();

    void showUnknownError(int code);

    void showTimeoutError();

    void showNoConnectionError();

    void showFatalError();

    void showPictureLoadError();

    void fillUserData(BasicUser user);

    void showFirstNameError();

    void showLastNameError();

    void showBirthDateError();

    void showEnrollError(int errorKey);

    void showMessage(String message);

    void showTooSoonError();

    void clearErrors();

    void requestPermissions();

    void showWarningDialog();

    void showBirthDateCalendar();
}
