package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Presenter of the User tab: shows the logged user with the card label, opens the e-mail edition,
 * and disconnects, which removes the card from this phone. Navigation the tab can't do itself
 * (registration, billing address) goes to the listener as a NavigationTarget; for the
 * registration the event id is the enrolment mode. Async results are ignored once the screen is
 * empty.
 */
public class UserPresenter extends ScreenViewModel<TicketScreen> {
    public enum NavigationTarget {
        OPEN_REGISTRATION,
        OPEN_BILLING_ADDRESS,
        USER_UPDATED
    }

    private final UserSessionManager session;
    private final ProductRepository cardSource;
    private UserModificationPresenter modificationPresenter;

    public UserPresenter(UserSessionManager session, ProductRepository cardSource) {
        this.session = session;
        this.cardSource = cardSource;
    }

    @Override
    public void start() {
    }

    /**
     * A user with no session, or a corrupted one, gets the logged-out layout. Otherwise the
     * profile is shown once the card info is read.
     */
    public void loadUser() {
        if (isScreenEmpty()) return;
        BasicUser user = session.getUser();
        if (user == null || user.isCorrupted() || !session.hasUserSession()) {
            getScreen().setActionsEnabled(false);
            return;
        }
        getScreen().setActionsEnabled(true);
        getScreen().showLoading();
        setLoading(true);
        navigate(cardSource.fetchStatus(1)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(this::onCardLoaded, this::onError));
    }

    /**
     * Login form of the register screen (enroll mode 5).
     */
    public void connect() {
        openRegistration(5);
    }

    /**
     * Account creation of the register screen (enroll mode 2).
     */
    public void register() {
        openRegistration(2);
    }

    public void editUser() {
        if (isScreenEmpty()) return;
        getScreen().showEmptyState();
    }

    /**
     * Asks the user to confirm; disconnect runs only on confirmation.
     */
    public void wipe() {
        if (isScreenEmpty()) return;
        getScreen().hideLoading();
    }

    /**
     * Removes the card from this phone. On success, and when there was no session left to remove
     * (336, the local user is wiped anyway), the app's data is cleared.
     */
    public void disconnect() {
        setLoading(true);
        navigate(session.clearSession()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(this::onDisconnected, this::onError));
    }

    /**
     * The e-mail edition's presenter, created once on the same session.
     */
    public UserModificationPresenter userModificationPresenter() {
        if (modificationPresenter == null) {
            modificationPresenter = new UserModificationPresenter(session);
            modificationPresenter.setListener(this::onModificationEvent);
        }
        return modificationPresenter;
    }

    private void openRegistration(int enrollMode) {
        sendEvent(enrollMode, NavigationTarget.OPEN_REGISTRATION);
    }

    /**
     * A saved user is shown again here; every other event goes on to this presenter's listener.
     */
    private void onModificationEvent(int eventId, Object target) {
        if (target == NavigationTarget.USER_UPDATED) {
            loadUser();
        } else {
            sendEvent(eventId, target);
        }
    }

    private void onCardLoaded(Record card) {
        if (isScreenEmpty()) return;
        setLoading(false);
        getScreen().showUserInfo(session.getUser(), card);
    }

    private void onDisconnected() {
        if (isScreenEmpty()) return;
        setLoading(false);
        getScreen().onRetry();
        loadUser();
    }

    /**
     * 972 is a timeout, 3 no internet, 362 the daily limit of disconnections; 99 carries the
     * server's message. Other codes go to showStatus, other throwables to onProgress(0).
     */
    private void onError(Throwable e) {
        if (isScreenEmpty()) return;
        setLoading(false);
        if (!(e instanceof ApiException)) {
            getScreen().onProgress(0);
            return;
        }
        int code = ((ApiException) e).getCode();
        switch (code) {
            case 972:
                getScreen().showTimeoutError();
                break;
            case 3:
                getScreen().showNoConnection();
                break;
            case 362:
                getScreen().onRefresh();
                break;
            case 336:
                getScreen().onRetry();
                loadUser();
                break;
            case 99:
                getScreen().onError(e.getMessage());
                break;
            default:
                getScreen().showStatus(code);
                break;
        }
    }

    private void setLoading(boolean loading) {
        if (isScreenEmpty()) return;
        if (loading) {
            getScreen().onCancel();
        } else {
            getScreen().onReady();
        }
    }
}
