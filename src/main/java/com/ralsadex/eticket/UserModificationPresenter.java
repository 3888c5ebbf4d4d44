package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Presenter of the profile edition sheet: saves a new e-mail on the server and opens the register
 * screen (profile creation, phone change) or the billing address edition through the listener.
 * Async results are ignored once the screen is empty.
 */
public class UserModificationPresenter extends LoadingPresenter<UserModificationView> {
    /**
     * Session flag that opens the billing address screen in edit state.
     */
    private static final String BILLING_EDIT_KEY = "548e0a46a60f9c8a9f2f1f54bfb1a5d489661519";

    private final UserSessionManager session;

    public UserModificationPresenter(UserSessionManager session) {
        this.session = session;
    }

    @Override
    public void start() {
    }

    public void loadUser() {
        if (isScreenEmpty()) return;
        BasicUser user = session.getUser();
        if (user == null) {
            getScreen().onResult("lost user", true);
            return;
        }
        getScreen().showUser(user);
    }

    /**
     * An invalid address is refused on the screen and nothing is sent.
     */
    public void saveEmail(UserModificationView view, String email) {
        if (isScreenEmpty()) return;
        if (!ValidationUtils.isValidEmail(email)) {
            getScreen().showErrorMessage();
            return;
        }
        BasicUser user = session.getUser();
        if (user == null) {
            getScreen().onResult("lost user", true);
            return;
        }
        view.hideKeyboard();
        setLoading(true);
        navigate(session.saveUser(user.setEmail(email))
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(this::onEmailSaved, this::onSaveError));
    }

    /**
     * Profile definition of the register screen (enroll mode 4).
     */
    public void onCreateProfileClicked() {
        openRegistration(4);
    }

    /**
     * Connect form of the register screen, whose "my number has changed" part moves the account to
     * a new number (enroll mode 5).
     */
    public void onChangePhoneNumberClicked() {
        openRegistration(5);
    }

    public void onBillingAddressClicked() {
        session.putSessionValue(BILLING_EDIT_KEY, Boolean.TRUE);
        sendEvent(0, UserPresenter.NavigationTarget.OPEN_BILLING_ADDRESS);
        closeScreen();
    }

    public void disconnect() {
        setLoading(true);
        navigate(session.clearSession()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(this::onDisconnected, this::onSaveError));
    }

    private void openRegistration(int enrollMode) {
        sendEvent(enrollMode, UserPresenter.NavigationTarget.OPEN_REGISTRATION);
        closeScreen();
    }

    private void closeScreen() {
        if (!isScreenEmpty()) getScreen().dismiss();
    }

    private void onEmailSaved() {
        if (isScreenEmpty()) return;
        setLoading(false);
        sendEvent(0, UserPresenter.NavigationTarget.USER_UPDATED);
        getScreen().dismiss();
    }

    private void onDisconnected() {
        if (isScreenEmpty()) return;
        setLoading(false);
        getScreen().navigateBack();
    }

    /**
     * 875 is an update made too soon, 972 a timeout, 3 no internet, 362 the daily limit of
     * disconnections; 99 carries the server's message. Other codes and throwables go to onProgress.
     */
    private void onSaveError(Throwable e) {
        if (isScreenEmpty()) return;
        setLoading(false);
        int code = (e instanceof ApiException) ? ((ApiException) e).getCode() : 0;
        switch (code) {
            case 875:
                getScreen().showEmptyState();
                break;
            case 972:
                getScreen().showTimeoutError();
                break;
            case 3:
                getScreen().hideProgress();
                break;
            case 362:
                getScreen().clearFields();
                break;
            case 99:
                getScreen().onError(e.getMessage());
                break;
            default:
                getScreen().onProgress(code);
                break;
        }
    }
}
