/*
 * Drives a screen that, depending on the intent value it starts with, shows terms, privacy policy,
 * legal mentions, general conditions, FAQ or a contact form. The contact form path checks the
 * fields, shows a waiter and sends the request through dataSource. On success it reports the
 * result and finishes the screen; on failure it maps the error code to an error display. Every
 * public entry returns early while no screen is attached, and the loading flag is kept so that
 * start can restore the waiter.
 */
package com.ralsadex.eticket;

public class MoreDetailsPresenter extends ScreenViewModel<MoreDetailsView> {
    /**
     * Last loading state applied to a screen; start applies it again, so a screen attached during
     * a request shows the waiter again.
     */
    private boolean loading;
    private UserSessionManager dataSource;

    public MoreDetailsPresenter(UserSessionManager dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Produces "prénom:<firstName> nom: <lastName>", a blank line, then message; ("Hi", "Ana",
     * "Lee") gives "prénom:Ana nom: Lee\r\n\r\nHi".
     */
    private String buildMessage(String message,
                                String firstName,
                                String lastName) {
        String str = "pr\u00e9nom:" + firstName + " nom: " + lastName;
        return str + "\r\n\r\n" + message;
    }

    /**
     * Codes not listed reach showUnknownError unchanged; any other throwable reaches it with 0.
     */
    private void handleError(Throwable exception) {
        // With no screen there is nothing to show, so the error is dropped.
        if (isScreenEmpty()) {
            return;
        }
        if (exception instanceof ApiException) {
            ApiException ce = (ApiException) exception;
            // E.g. code 99 shows the exception's own message, 972 shows the timeout error, and 404
            // reaches showUnknownError(404).
            switch (ce.getCode()) {
                case 3:
                    getScreen().showNoConnectionError();
                    break;
                case 99:
                case 598:
                    getScreen().showErrorMessage(ce.getMessage());
                    break;
                case -124:
                case 972:
                    getScreen().showTimeoutError();
                    break;
                default:
                    getScreen().showUnknownError(ce.getCode());
                    break;
            }
        } else {
            getScreen().showUnknownError(0);
        }
    }

    private void onSubmitSuccess() {
        showLoading(false);
        getScreen().onContactFormSuccess();
        getScreen().finish();
    }

    private void onSubmitFailure(Throwable whitespace) {
        showLoading(false);
        handleError(whitespace);
    }

    private void showLoading(boolean loading) {
        // With no screen the flag is not updated either, so start later restores the previous
        // state.
        if (isScreenEmpty()) {
            return;
        }
        MoreDetailsView screen = getScreen();
        if (loading) {
            screen.showFeedbackMessage();
        } else {
            screen.dismissWaiter();
        }
        this.loading = loading;
    }

    @Override
    public void start() {
        if (isScreenEmpty()) {
            return;
        }
        showLoading(loading);

        String feature = getScreen().getIntentValue();
        MoreDetailsView screen = getScreen();
        // A switch on a String compares with equals, so the value must match one key exactly.
        switch (feature) {
            case "1bcf92635d61bcd605ac416bdcf3a523f950a966":
                screen.showTermsConditions();
                break;
            case "ab2186a6ce7ff920736e516464ef5ceabc265e96":
                screen.openPrivacyPolicy();
                break;
            case "5b3825a6159673b571197051bccd92743ffd07a3":
                screen.showLegalMentions();
                break;
            case "326dcf37e5ad4e87a2a4cdca793433c440652c57":
                screen.showContactForm(dataSource.getUser(), dataSource.hasUserSession());
                break;
            case "81b0efbe3d957c6118e9a46b42828db418709371":
                screen.showGeneralConditions();
                break;
            case "01c07b3ff10bd5d16ed757aa28a75e47e3c04d2a":
                screen.showFaq(dataSource.getLanguage());
                break;
            // Any unmatched feature is reported through logDeveloperError with false.
            default:
                screen.logDeveloperError("unknown misc feature", false);
                break;
        }
    }

    public void openHelp() {
        if (isScreenEmpty()) {
            return;
        }
        getScreen().callSupport();
    }

    public void acceptTerms() {
        if (isScreenEmpty()) {
            return;
        }
        // Acceptance is stored in the preference store before the screen is closed as cancelled.
        dataSource.getPreferenceStore().putBoolean(
                "256c67345edb3630f90bdb844e4819b6a323c3fc", Boolean.TRUE);
        getScreen().finishCancelled();
    }

    public void handleExit() {
        if (isScreenEmpty()) {
            return;
        }
        // With a session, leaving is shown as a refusal; without one, the screen simply closes.
        if (dataSource.hasUserSession() ) {
            getScreen().showRgpdRefusal();
        } else {
            getScreen().finish();
        }
    }

    /**
     * Checked in order: firstName, lastName, category in 0..8 inclusive, message.
     * Only the first failing check is reported.
     */
    public void submitRequest(int category, String message, String firstName, String lastName) {
        if (isScreenEmpty()) {
            return;
        }
        // Null or empty names fail, but a name made only of spaces passes, since the check only
        // compares against "".
        if (firstName != null && !firstName.equals("")) {
            if (lastName != null && !lastName.equals("")) {
                // E.g. a category of 9 or -1 shows the category error even when the message is
                // also empty.
                if (category < 0 || category > 8) {
                    getScreen().showCategoryError();
                } else if (message == null || message.length() == 0) {
                    getScreen().showEnterContentsError();
                } else {
                    showLoading(true);
                    // The subscription is handed to navigate, and both its success route and its
                    // failure route clear the waiter first.
                    navigate(dataSource
                            .loginWithCode(category, buildMessage(message, firstName, lastName))
                            .subscribe(this::onSubmitSuccess, this::onSubmitFailure));
                }
            } else {

                getScreen().showLastNameError();
            }
        } else {

            getScreen().showFirstNameError();
        }
    }
}
