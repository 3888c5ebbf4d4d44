package com.ralsadex.eticket;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Presenter of the profile step: first name, last name, birth date and picture. In mode 3 the
 * profile completes a new account, which is then registered; otherwise the signed-in user is
 * updated. Conclusions go to the listener under id 4.
 */
public class ProfileDefinitionPresenter extends ScreenViewModel<ProfileDefinitionView> {
    public enum Destination { MOVETOCONFIRMCODE, COMPLETE_PROFILE_SUCCESS, ENROLL_SUCCESS, UPDATE_SUCCESS, BACK }

    private static final int PICTURE_SIZE = 400;

    private UserSessionManager session;
    private String picture;
    private String firstName;
    private String lastName;
    private String birthDate;

    public ProfileDefinitionPresenter(UserSessionManager session) {
        this.session = session;
    }

    @Override
    public void start() {
    }

    private int getEnrollMode() {
        Object mode = session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");
        return mode instanceof Integer ? (Integer) mode : -1;
    }

    public void loadProfile() {
        if (isScreenEmpty()) return;
        getScreen().fillUserData(session.getUser());
    }

    public void onBackClicked() {
        if (isScreenEmpty()) return;
        sendEvent(4, Destination.BACK);
    }

    /**
     * The picture button asks for the camera and storage permissions first.
     */
    public void onFirstStepClicked() {
        if (isScreenEmpty()) return;
        getScreen().requestPermissions();
    }

    public void onSecondStepClicked() {
        if (isScreenEmpty()) return;
        getScreen().showBirthDateCalendar();
    }

    /**
     * The picked picture, scaled down and JPEG encoded as base64, as the user keeps it.
     */
    public void submitCode(Bitmap bitmap) {
        if (isScreenEmpty()) return;
        try {
            float scale = Math.min(1f, (float) PICTURE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            getScreen().showPicture(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            EticketLog.logError("submitCode", getClass(), e);
            getScreen().showPictureLoadError();
        }
    }

    /**
     * Names and birth date are required; the values are sent once the warning is confirmed.
     */
    public void saveProfile(String picture, String firstName, String lastName, String birthDate) {
        if (isScreenEmpty()) return;
        getScreen().clearErrors();
        boolean valid = true;
        if (firstName.trim().isEmpty()) {
            getScreen().showFirstNameError();
            valid = false;
        }
        if (lastName.trim().isEmpty()) {
            getScreen().showLastNameError();
            valid = false;
        }
        if (birthDate.trim().isEmpty()) {
            getScreen().showBirthDateError();
            valid = false;
        }
        if (!valid) return;
        this.picture = picture;
        this.firstName = firstName.trim();
        this.lastName = lastName.trim();
        this.birthDate = birthDate.trim();
        getScreen().showWarningDialog();
    }

    /**
     * Mode 3 registers the new account with its profile (the code is sent next); mode 7 ends a
     * restore, mode 8 updates the profile and any other mode completes it.
     */
    public void submitProfile() {
        if (isScreenEmpty()) return;
        final int mode = getEnrollMode();
        Completable task;
        BasicUser user;
        if (mode == 3) {
            UserRecord newUser = new UserRecord();
            Object email = session.getSessionValue(AccountDefinitionPresenter.EMAIL_KEY);
            newUser.setEmail(email instanceof String ? (String) email : null);
            newUser.setLanguage(LanguageProvider.getLanguage());
            user = newUser;
        } else {
            user = session.getUser();
            if (user == null) {
                getScreen().showFatalError();
                return;
            }
        }
        user.setName(firstName).setSurName(lastName).setBirthDate(birthDate);
        if (picture != null) {
            user.setPic(picture);
        }
        if (mode == 3) {
            Object phone = session.getSessionValue("c651f8fa0a90dd58eb742209398851177f079452");
            task = session.register(phone instanceof String ? (String) phone : null, user);
        } else {
            task = session.saveUser(user);
        }
        navigate(task.doOnSubscribe(s -> onSaveStarted())
                .subscribe(() -> onSaved(mode), e -> onSaveError(e)));
    }

    private void onSaveStarted() {
        if (isScreenEmpty()) return;
        getScreen().showProgress();
    }

    private void onSaved(int mode) {
        if (isScreenEmpty()) return;
        getScreen().hideProgress();
        if (mode == 3) {
            sendEvent(4, Destination.MOVETOCONFIRMCODE);
        } else if (mode == 7) {
            sendEvent(4, Destination.ENROLL_SUCCESS);
        } else if (mode == 8) {
            sendEvent(4, Destination.UPDATE_SUCCESS);
        } else {
            sendEvent(4, Destination.COMPLETE_PROFILE_SUCCESS);
        }
    }

    /**
     * 3 no internet, 972/-124 timeout, 875 update too soon, 666 half created card, 99/598 the
     * server's text; any other code is an enrolment error.
     */
    private void onSaveError(Throwable e) {
        if (isScreenEmpty()) return;
        getScreen().hideProgress();
        if (!(e instanceof ApiException)) {
            getScreen().showUnknownError(-1);
            return;
        }
        ApiException apiError = (ApiException) e;
        switch (apiError.getCode()) {
            case 3:
                getScreen().showNoConnectionError();
                break;
            case 972:
            case -124:
                getScreen().showTimeoutError();
                break;
            case 875:
                getScreen().showTooSoonError();
                break;
            case 666:
                getScreen().showFatalError();
                break;
            case 99:
            case 598:
                getScreen().showMessage(apiError.getMessage());
                break;
            default:
                getScreen().showEnrollError(apiError.getCode());
                break;
        }
    }
}
