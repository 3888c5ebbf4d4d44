package com.ralsadex.eticket;

public class LoginPresenter extends ScreenViewModel<ButtonClickListener> {
    private boolean loading;
    private UserSessionManager dataSource;

    public LoginPresenter(UserSessionManager dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Produces "prénom:<customerName> nom: <activeMessage>", a blank line, then formatType; ("Hi",
     * "Ana", "Lee") gives "prénom:Ana nom: Lee\r\n\r\nHi".
     */
    private String buildMessage(String formatType,
                                String customerName,
                                String activeMessage) {
        String str = "pr\u00e9nom:" + customerName + " nom: " + activeMessage;
        return str + "\r\n\r\n" + formatType;
    }

    /**
     * Codes not listed reach showUnknownError unchanged; any other throwable reaches it with 0.
     */
    private void handleError(Throwable exception) {
        if (isScreenEmpty()) {
            return;
        }
        if (exception instanceof ApiException) {
            ApiException ce = (ApiException) exception;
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

    /**
     * Without a screen the flag is not stored either, so start() restores the last state shown.
     */
    private void showLoading(boolean loading) {
        if (isScreenEmpty()) {
            return;
        }
        ButtonClickListener screen = getScreen();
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
        ButtonClickListener screen = getScreen();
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
        dataSource.getPreferenceStore().putBoolean(
                "256c67345edb3630f90bdb844e4819b6a323c3fc", Boolean.TRUE);
        getScreen().finishCancelled();
    }

    public void handleExit() {
        if (isScreenEmpty()) {
            return;
        }
        if (dataSource.hasUserSession() ) {
            getScreen().showRgpdRefusal();
        } else {
            getScreen().finish();
        }
    }

    /**
     * Checked in order: first name s, last name s1, subject nPr in 0..8 inclusive, message p2.
     * Only the first failing check is reported.
     */
    public void submitRequest(int nPr, String p2, String s, String s1) {
        if (isScreenEmpty()) {
            return;
        }
        if (s != null && !s.equals("")) {
            if (s1 != null && !s1.equals("")) {
                if (nPr < 0 || nPr > 8) {
                    getScreen().showCategoryError();
                } else if (p2 == null || p2.length() == 0) {
                    getScreen().showEnterContentsError();
                } else {
                    // Loading is switched off again on both the success and the failure path.
                    showLoading(true);
                    navigate(dataSource
                            .loginWithCode(nPr, buildMessage(p2, s, s1))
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
