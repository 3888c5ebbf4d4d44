/*
 * Drives a phone-number verification screen. submitPhoneNumber validates the input and hands the
 * number to sendCode, which calls updateUser on the session manager and registers the subscription
 * through navigate. Subscribing turns loading on, completion turns it off and dismisses the
 * screen, and failures go through handleError. Screen access in the handlers is guarded by
 * isScreenEmpty, so events arriving after the screen is gone leave it alone.
 */
package com.ralsadex.eticket;

public class VerificationPresenter extends ScreenViewModel<LoadingView> {
    private boolean loading;
    private UserSessionManager repository;

    public VerificationPresenter(UserSessionManager repository) {
        this.loading = false;
        this.repository = repository;
    }

    /**
     * Maps errors to screen actions: anything that is not an ApiException calls onProgress(0);
     * codes -124 and 972 call show(); 3 calls hide(); 99 and 598 call onError with the message;
     * 666 calls cancel(); any other code is passed to setProgress, so 404 gives setProgress(404).
     */
    private void handleError(Throwable throwable) {
        if (!isScreenEmpty()) {
            if (!(throwable instanceof ApiException)) {
                getScreen().onProgress(0);
                return;
            }
            ApiException apiException = (ApiException) throwable;
            int errorCode = apiException.getCode();
            if (errorCode != -124) {
                if (errorCode == 3) {
                    getScreen().hide();
                    return;
                }
                if (errorCode == 99 || errorCode == 598) {
                    getScreen().onError(apiException.getMessage());
                    return;
                }
                if (errorCode == 666) {
                    getScreen().cancel();
                    return;
                }
                if (errorCode != 972) {
                    getScreen().setProgress(apiException.getCode());
                    return;
                }
            }
            getScreen().show();
        }
    }

    /**
     * The releasable is not used; subscribing only switches loading on.
     */
    private void handleSuccess(Releasable releasable) {
        showLoading(true);
    }

    private void handleCompletion() {
        if (!isScreenEmpty()) {
            showLoading(false);
            getScreen().dismiss();
        }
    }

    private void handleFailure(Throwable throwable) {
        if (!isScreenEmpty()) {
            handleError(throwable);
        }
    }

    private void sendCode(String phoneNumber) {
        if (!isScreenEmpty()) {
            // The repository's default user is passed alongside the number, and navigate receives
            // the resulting subscription.
            navigate(this.repository.updateUser(phoneNumber, this.repository.getDefaultUser())
                    .doOnSubscribe(releasable -> handleSuccess(releasable))
                    .subscribe(() -> handleCompletion(), throwable -> handleFailure(throwable)));
        }
    }

    /**
     * true calls onCancel and false calls onReady; the loading flag only changes while a screen is
     * attached.
     */
    private void showLoading(boolean enabled) {
        if (!isScreenEmpty()) {
            LoadingView screen = getScreen();
            if (enabled) {
                screen.onCancel();
            } else {
                screen.onReady();
            }
            this.loading = enabled;
        }
    }

    @Override
    public void start() {
        getScreen();
    }

    public void dismissDialog() {
        if (!isScreenEmpty()) {
            getScreen().dismiss();
        }
    }

    /**
     * Country code and number are joined and all spaces stripped before keeping it as the number
     * the confirm-code page names and sending it. A failed length check shows the validation
     * error and sends nothing.
     */
    public void submitPhoneNumber(String countryCode, String phoneNumber) {
        if (!isScreenEmpty()) {
            if (ValidationUtils.hasMinimumLength(countryCode, phoneNumber)) {
                String fullNumber = (countryCode + phoneNumber).replace(" ", "");
                this.repository.putSessionValue("2695192c004270f2bd66ec196cb89fd12e7bd276", fullNumber);
                sendCode(fullNumber);
                return;
            }
            getScreen().showValidationError();
        }
    }
}
