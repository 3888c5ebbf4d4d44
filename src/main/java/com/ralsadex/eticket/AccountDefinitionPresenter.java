package com.ralsadex.eticket;

/**
 * Presenter of the account step of the enrollment: e-mail, phone and terms. A valid form
 * registers the account, which sends the SMS code, unless the profile step comes first (mode 3),
 * which then registers the whole user. Conclusions go to the listener under id 2.
 */
public class AccountDefinitionPresenter extends ScreenViewModel<AccountDefinitionView> {
    public enum AccountDefinitionConclusion { MOVETOPROFILEDEFINITION, MOVETOCONFIRMCODE, MOVETOCONNECT, BACK }

    /**
     * Session entry of the e-mail typed here, read by the profile step of a new account (mode 3).
     */
    static final String EMAIL_KEY = "accountEmail";

    private UserSessionManager session;

    public AccountDefinitionPresenter(UserSessionManager session) {
        this.session = session;
    }

    @Override
    public void start() {
    }

    /**
     * Back on this step leaves the enrollment.
     */
    public void resume() {
        if (isScreenEmpty()) return;
        sendEvent(2, AccountDefinitionConclusion.BACK);
    }

    /**
     * The user already has an account: the connect form takes over.
     */
    public void connect() {
        if (isScreenEmpty()) return;
        sendEvent(2, AccountDefinitionConclusion.MOVETOCONNECT);
    }

    /**
     * Opens the terms the switch accepts.
     */
    public void advance() {
        if (isScreenEmpty()) return;
        getScreen().openPrivacyPolicy();
    }

    /**
     * Every field is checked and each error shown; the e-mail and the full number are kept in
     * the session for the next steps, the number also as the one the confirm-code page names.
     */
    public void signUp(String email, String phone, String countryCode) {
        if (isScreenEmpty()) return;
        getScreen().clearErrors();
        getScreen().hideKeyboard();
        boolean valid = true;
        if (email == null || email.trim().isEmpty()) {
            getScreen().showEmailRequiredError();
            valid = false;
        } else if (!ValidationUtils.isValidEmail(email.trim())) {
            getScreen().showInvalidEmailError();
            valid = false;
        }
        if (phone == null || phone.isEmpty()) {
            getScreen().showPhoneRequiredError();
            valid = false;
        } else if (!phone.matches("[0-9]{6,14}") || !ValidationUtils.hasMinimumLength(countryCode, phone)) {
            getScreen().showInvalidPhoneError();
            valid = false;
        }
        if (!valid) return;
        if (!getScreen().isTermsAccepted()) {
            getScreen().showTermsNotAcceptedWarning();
            return;
        }
        String fullNumber = countryCode + phone;
        session.putSessionValue(EMAIL_KEY, email.trim());
        session.putSessionValue("2695192c004270f2bd66ec196cb89fd12e7bd276", fullNumber);
        session.putSessionValue("c651f8fa0a90dd58eb742209398851177f079452", fullNumber);
        Object mode = session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");
        if (Integer.valueOf(3).equals(mode)) {
            sendEvent(2, AccountDefinitionConclusion.MOVETOPROFILEDEFINITION);
            return;
        }
        UserRecord user = new UserRecord();
        user.setEmail(email.trim());
        user.setLanguage(LanguageProvider.getLanguage());
        navigate(session.register(fullNumber, user)
                .doOnSubscribe(s -> onRegisterStarted())
                .subscribe(() -> onRegistered(), e -> onRegisterError(e)));
    }

    private void onRegisterStarted() {
        if (isScreenEmpty()) return;
        getScreen().showLoading();
    }

    private void onRegistered() {
        if (isScreenEmpty()) return;
        getScreen().hideLoading();
        sendEvent(2, AccountDefinitionConclusion.MOVETOCONFIRMCODE);
    }

    /**
     * 3 no internet, 972/-124 timeout, 666 half created card, 99/598 the server's text, 334/10000
     * lost user; any other code is an enrolment error.
     */
    private void onRegisterError(Throwable e) {
        if (isScreenEmpty()) return;
        getScreen().hideLoading();
        if (!(e instanceof ApiException)) {
            getScreen().onUnknownError(-1);
            return;
        }
        ApiException apiError = (ApiException) e;
        switch (apiError.getCode()) {
            case 3:
                getScreen().onNoInternet();
                break;
            case 972:
            case -124:
                getScreen().onTimeout();
                break;
            case 666:
                getScreen().onFatalError();
                break;
            case 99:
            case 598:
                getScreen().onError(apiError.getMessage());
                break;
            case 334:
            case 10000:
                getScreen().onResult("lost user", true);
                break;
            default:
                getScreen().onEnrollError(apiError.getCode());
                break;
        }
    }
}
