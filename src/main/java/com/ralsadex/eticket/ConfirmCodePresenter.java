/*
 * Runs a code-entry screen using values kept in UserSessionManager: a step number, a phone and an
 * email, each read by a fixed key. Each public action first checks that a step is stored. It then
 * starts a session call through navigate, shows loading while the call runs, and turns the result
 * into sendEvent(3, target) navigation or into a screen call picked by error code. Steps 5 and 7
 * confirm the code with fetchUser, and other steps use login2. A countdown updates the screen on
 * every tick and, at count 0, runs logout or refresh depending on the step.
 */
package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

public class ConfirmCodePresenter extends ScreenViewModel<TicketView> {
    /**
     * Every sendEvent call here passes 3 as the first argument and one of these values as the
     * second.
     */
    public enum NavigationTarget { ENROLL_SUCCESS, MOVETOPROFILEDEFINITION, MOVETOCONFIRMCODE, BACK }
    private UserSessionManager session;
    /**
     * Holds the last value passed to setLoading while a screen was attached.
     */
    private boolean inProgress = false;

    public ConfirmCodePresenter(UserSessionManager session) {
        this.session = session;
    }


    /**
     * The phone is used only when one is stored and the step is 6. Otherwise the number the code
     * was sent to is used, and it may be null.
     */
    private String getStoredContact() {
        return hasPendingPhone()? getStoredPhone() : getStoredEmail();
    }

    /**
     * Returns null when the key is missing or holds a non-Integer. Comparisons such as
     * getStoredStep() == 5 unbox the value and throw on null, which is why the public methods run
     * checkPreconditions first.
     */
    private Integer getStoredStep() {
        Object value = this.session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return null;
    }

    /**
     * Returns "" rather than null, so hasPendingPhone can call equals on the result directly.
     */
    private String getStoredPhone() {
        Object phoneObj = this.session.getSessionValue("c651f8fa0a90dd58eb742209398851177f079452");
        return (phoneObj instanceof String) ? (String) phoneObj : "";
    }

    /**
     * Returns null when no email String is stored, and that null reaches showMessage as the
     * contact.
     */
    private String getStoredEmail() {
        Object emailObj = this.session.getSessionValue("2695192c004270f2bd66ec196cb89fd12e7bd276");
        return (emailObj instanceof String) ? (String) emailObj : null;
    }

    /**
     * With no screen attached, nothing changes, including inProgress. true calls the screen's
     * onCancel and false calls onReady.
     */
    private void setLoading(boolean loading) {
        if (isScreenEmpty()) return;
        if (loading) {
            getScreen().onCancel();
        }
        else {
            getScreen().onReady();
        }
        inProgress = loading;
    }

    /**
     * Turns an ApiException code into one screen reaction. For example 334 or 10000 calls
     * onResult("lost user", true), and 99 or 598 shows the exception message. A code not listed,
     * such as 500, becomes setTabIndex(500), and any other throwable calls onProgress(0).
     */
    private void handleError(Throwable e) {
        if (isScreenEmpty()) return;
        if (e instanceof ApiException) {
            ApiException apiError = (ApiException) e;
            if(apiError.getCode() == 666) {
                getScreen().refresh();
            } else if (apiError.getCode() == 334
                    || apiError.getCode() == 10000) {
                getScreen().onResult("lost user", true);
            } else if (apiError.getCode() == 972 || apiError.getCode() == -124)
            {
                getScreen().onBackPressed();
            } else if (apiError.getCode() == 365){
                getScreen().showError();
            } else if (apiError.getCode() == 99 || apiError.getCode() == 598){
                getScreen().onError(apiError.getMessage());

            } else {
                getScreen().setTabIndex(apiError.getCode());
            }
        } else {
            getScreen().onProgress(0);
        }
    }


    /**
     * Reports a missing step to the screen as a result flagged true and returns false, so the
     * caller does nothing further.
     */
    private boolean checkPreconditions() {
        if (isScreenEmpty()) return false;
        Integer step = getStoredStep();
        if (step == null) {
            getScreen().onResult("conditions initiales minimales de ConfirmCodePresenter non remplies", true);
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        if (!checkPreconditions()) return;
        getScreen().showMessage(getStoredContact(), getStoredStep(), hasPendingPhone());
        getScreen().clearSelection();
    }

    public void onBack() {
        if (isScreenEmpty()) return;
        sendEvent(3, NavigationTarget.BACK);
    }


    /**
     * doOnSubscribe turns loading on before fetchUser runs. Success goes to onLoginSuccess and
     * failure to onEnrollError, and the subscription is handed to navigate.
     */
    public void verifyCode(String code){
        if (!checkPreconditions()) return;
        navigate(this.session.fetchUser(code)
                        .doOnSubscribe(s -> onRequestStarted(s))
                        .subscribe(
                            user -> onLoginSuccess(user),
                            e -> onEnrollError(e)
                        )
                );
    }

    /**
     * code must not be null, because isEmpty is called on it. An empty code calls showNoConnection
     * and contacts no session method. Otherwise step 5 or 7 goes to verifyCode, and any other
     * step, such as 6, goes to requestCode, which runs checkPreconditions again.
     */
    public void submitCode(String code) {
        if (!checkPreconditions()) return;
        if(!code.isEmpty()) {
            getScreen().showProgress();
           if(getStoredStep() == 5 || getStoredStep() == 7){
               verifyCode(code);
           } else {
               requestCode(code);
           }

        }
        else{
            getScreen().showNoConnection();
        }
    }


    public void onCancel() {
        if (!checkPreconditions()) return;
        getScreen().showEmptyState();
    }

    /**
     * Error consumer for the countdown: a countdown failure changes nothing on screen.
     */
    private static void ignoreError(Throwable e) { }

    /**
     * Each value from fiveSecondCountdown goes to onTick, and completion goes to
     * onCountdownFinished.
     */
    public void startCountdown(){
        if (!checkPreconditions()) return;
        navigate(CountdownSignal.fiveSecondCountdown().subscribe(
            (Long count) -> onTick(count),
            ConfirmCodePresenter::ignoreError,
            () -> onCountdownFinished()
        ));
    }

    public void showState() {
        if (!checkPreconditions()) return;
        getScreen().showMessage(getStoredContact(), getStoredStep(), hasPendingPhone());
        getScreen().clearSelection();
    }

    /**
     * Loading turns on when login2 is subscribed. Completion leads to onSendSuccess, and an error
     * leads to onSendError.
     */
    public void requestCode(String code) {
        if (!checkPreconditions()) return;
        navigate(this.session.login2(code)
                        .doOnSubscribe(s -> onSendStarted(s))
                       .subscribe(
                            () -> onSendSuccess(),
                            e -> onSendError(e)
                        )
                );


    }

    private boolean hasPendingPhone() {
        // && stops early, so the step is unboxed only when a phone is stored.
        return !getStoredPhone().equals("") && getStoredStep() == 6;
    }

    /**
     * Step 7 with a user that has no profile leads to MOVETOPROFILEDEFINITION. Any other case sets
     * the screen loading and leads to ENROLL_SUCCESS.
     */
    private void onLoginSuccess(BasicUser user) {
        if (isScreenEmpty()) return;
        setLoading(false);
        NavigationTarget nextAction;
        if(getStoredStep() == 7 && !session.getUser().hasProfile()){
            nextAction = NavigationTarget.MOVETOPROFILEDEFINITION;
        }
        else
        {
            getScreen().setLoading(true);
            nextAction = NavigationTarget.ENROLL_SUCCESS;
        }
        sendEvent(3, nextAction);
    }

    private void onCountdownFinished() {
        if (isScreenEmpty()) return;
        getScreen().hideProgress();
    }

    private void onEnrollError(Throwable e) {
        if (isScreenEmpty()) return;
        // Only an ApiException carries a code; any other throwable goes straight to handleError.
        final int error = (e instanceof ApiException) ? ((ApiException)e).getCode() : -1;
        // Code 309 stores step 6 and sends MOVETOCONFIRMCODE. On the next start, hasPendingPhone
        // is then true if a phone is stored, so that phone is shown as the contact.
        if (error == 309) {
            this.session.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", 6);
            sendEvent(3, NavigationTarget.MOVETOCONFIRMCODE);
            setLoading(false);

        }
        else {
            setLoading(false);
            handleError(e);
        }
    }

    private void onSendStarted(Releasable s) {
        setLoading(true);
    }

    private void onSendSuccess() {
        if (isScreenEmpty()) return;
        setLoading(false);
        getScreen().setLoading(true);
        sendEvent(3, NavigationTarget.ENROLL_SUCCESS);
    }

    private void onSendError(Throwable e) {
        if (isScreenEmpty()) return;
        setLoading(false);
        handleError(e);
    }

    private void onTick(Long count) {
        if (isScreenEmpty()) return;
        // The screen shows 5 minus count. For example, count 0 shows 5.
        getScreen().setValidityDate(5 - count);
        if(count == 0)
        {
            // Steps 5 and 7 log out and other steps refresh. Loading stays on until the
            // completable finishes in hideLoading or onFailure.
            Completable processor = getStoredStep() == 5 || getStoredStep() == 7 ? session.logout() : session.refresh();
            setLoading(true);
            navigate(processor.subscribe(
                        () -> hideLoading(),
                        e -> onFailure(e)
                    )
            );
        }
    }

    private void hideLoading() {
        if (isScreenEmpty()) return;
        setLoading(false);
    }

    private void onFailure(Throwable e) {
        if (isScreenEmpty()) return;
        setLoading(false);
        handleError(e);
    }

    private void onRequestStarted(Releasable s) {
        setLoading(true);

    }

}
