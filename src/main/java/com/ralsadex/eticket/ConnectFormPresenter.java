package com.ralsadex.eticket;

/**
 * Presenter of the connect form: moves an existing account to this phone. The account's phone
 * receives the code; a new number, when given, becomes the account's phone. Conclusions go to the
 * listener under id 1.
 */
public class ConnectFormPresenter extends ScreenViewModel<ConnectFormView> {
    public enum ConnectFormConclusion { MOVETOCONFIRMCODE, MOVETOACCOUNTDEFINITION, BACK, UPDATE_OLD_PHONE_STEPS, UPDATE_NEW_PHONE_STEPS }

    private UserSessionManager session;
    private boolean newPhoneVisible = false;

    public ConnectFormPresenter(UserSessionManager session) {
        this.session = session;
    }

    @Override
    public void start() {
    }

    public void onStarted() {
        if (isScreenEmpty()) return;
        getScreen().setNewPhoneVisible(newPhoneVisible);
    }

    /**
     * Back on this step leaves the enrollment.
     */
    public void resume() {
        if (isScreenEmpty()) return;
        sendEvent(1, ConnectFormConclusion.BACK);
    }

    public void onPrivacyPolicyClicked() {
        if (isScreenEmpty()) return;
        getScreen().showPrivacyPolicy();
    }

    public void onGoToRegisterClicked() {
        if (isScreenEmpty()) return;
        sendEvent(1, ConnectFormConclusion.MOVETOACCOUNTDEFINITION);
    }

    /**
     * Shows or hides the new number; the flow then counts one step more or less.
     */
    public void onNewPhoneNumberClicked() {
        if (isScreenEmpty()) return;
        newPhoneVisible = !newPhoneVisible;
        getScreen().setNewPhoneVisible(newPhoneVisible);
        sendEvent(1, newPhoneVisible ? ConnectFormConclusion.UPDATE_NEW_PHONE_STEPS : ConnectFormConclusion.UPDATE_OLD_PHONE_STEPS);
    }

    /**
     * Checks both numbers (the new one only while shown) and the privacy switch, then asks for the
     * code with the full numbers.
     */
    public void confirm(String oldPhone, String newPhone, String oldCountryCode, String newCountryCode) {
        if (isScreenEmpty()) return;
        getScreen().hideKeyboard();
        oldPhone = oldPhone.replace(" ", "");
        newPhone = newPhone.replace(" ", "");
        boolean valid = checkPhone(oldPhone, oldCountryCode, false);
        if (newPhoneVisible) {
            valid = checkPhone(newPhone, newCountryCode, true) && valid;
        }
        if (!valid) return;
        if (!getScreen().isPrivacyPolicyAccepted()) {
            getScreen().showPrivacyPolicyWarning();
            return;
        }
        String login = oldCountryCode + oldPhone;
        String password = newPhoneVisible ? newCountryCode + newPhone : "";
        // The account's phone gets the first code; a new number, confirmed by a second code, is
        // the pending phone.
        session.putSessionValue("2695192c004270f2bd66ec196cb89fd12e7bd276", login);
        session.putSessionValue("c651f8fa0a90dd58eb742209398851177f079452", password.isEmpty() ? login : password);
        navigate(session.changePassword(login, password)
                .doOnSubscribe(s -> setLoading(true))
                .subscribe(() -> onCodeSent(), e -> onError(e)));
    }

    private boolean checkPhone(String phone, String countryCode, boolean isNew) {
        if (phone.isEmpty()) {
            if (isNew) getScreen().showEmptyNewPhone();
            else getScreen().showEmptyOldPhone();
            return false;
        }
        if (!phone.matches("[0-9]{6,14}") || !ValidationUtils.hasMinimumLength(countryCode, phone)) {
            if (isNew) getScreen().showInvalidNewPhone();
            else getScreen().showInvalidOldPhone();
            return false;
        }
        return true;
    }

    private void setLoading(boolean loading) {
        if (isScreenEmpty()) return;
        if (loading) getScreen().onCancel();
        else getScreen().onReady();
    }

    private void onCodeSent() {
        if (isScreenEmpty()) return;
        setLoading(false);
        sendEvent(1, ConnectFormConclusion.MOVETOCONFIRMCODE);
    }

    /**
     * 3 no internet, 972/-124 timeout, 365 too many reenrolments, 99/598 the server's text; any
     * other code is an enrolment error.
     */
    private void onError(Throwable e) {
        if (isScreenEmpty()) return;
        setLoading(false);
        if (!(e instanceof ApiException)) {
            getScreen().onProgress(0);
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
            case 365:
                getScreen().showTooManyReenrolments();
                break;
            case 99:
            case 598:
                getScreen().onError(apiError.getMessage());
                break;
            default:
                getScreen().showEnrollError(apiError.getCode());
                break;
        }
    }
}
