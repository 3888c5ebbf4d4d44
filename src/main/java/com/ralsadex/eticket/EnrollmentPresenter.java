/*
 * Coordinates the enrollment screen and five sub presenters, four of which report conclusions
 * through listeners. The enroll mode stored in the session decides, through advance and
 * updateStepState, which form is current (flowState) and which sub step the progress shows
 * (subStep). Each conclusion is checked for its expected id and enum type. It then moves
 * flowState, may rewrite the enroll mode, and may call clearEventPending to recompute both.
 * continueFlow forwards the user's action to the sub presenter chosen by flowState.
 */
package com.ralsadex.eticket;

public class EnrollmentPresenter extends ScreenViewModel<ViewContract> {


    private UserSessionManager session = null;
    /**
     * 0 means no sub step has been chosen yet. updateStepState only fills it while it is 0, and
     * goToStep and clearEventPending overwrite it.
     */
    private int subStep = 0;

    /**
     * Written only by advance; the handlers read the session value into locals of the same name
     * instead.
     */
    private Integer enrollMode = 0;

    /**
     * The values 1 to 5 select the sub presenter that continueFlow drives: 1 connect, 2 account, 3
     * confirm code, 4 profile, 5 success.
     */
    private int flowState = 1;

    private ConnectFormPresenter connectPresenter;
    private AccountDefinitionPresenter accountPresenter;
    private ConfirmCodePresenter confirmCodePresenter;
    private ProfileDefinitionPresenter profilePresenter;
    private VerificationPresenter enrollSuccessPresenter;


    public EnrollmentPresenter(UserSessionManager model) {
        session = model;
        connectPresenter = new ConnectFormPresenter(session);
        accountPresenter = new AccountDefinitionPresenter(session);
        confirmCodePresenter = new ConfirmCodePresenter(session);
        profilePresenter = new ProfileDefinitionPresenter(session);
        enrollSuccessPresenter = new VerificationPresenter(session);

        // No listener is set here for the success presenter.
        connectPresenter.setListener((pId, outcome) -> onConnectFormConcluded(pId, outcome));
        accountPresenter.setListener((pId, outcome) -> onAccountDefinitionConcluded(pId, outcome));
        confirmCodePresenter.setListener((pId, outcome) -> onConfirmCodeConcluded(pId, outcome));
        profilePresenter.setListener((pId, outcome) -> onProfileDefinitionConcluded(pId, outcome));

    }

    /* the stored enroll mode has to be an integer between 2 and 8 */
    private boolean checkInitialConditions() {
        // Failures are reported on the screen with true, and each kind has its own message: null,
        // not an Integer, or outside 2..8, such as 1 or 9.
        if (isScreenEmpty()) {
            return false;
        }
        Object rawMode = session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");
        String commonPart = "conditions initiales minimales de Register non remplies: enroll mode = " + rawMode + " ";
        if (rawMode == null) {
            getScreen().onResult(commonPart + "(is null)", true);
            return false;

        } else {
            if (!(rawMode instanceof Integer)) {
                getScreen().onResult(commonPart + " (is not integer) ", true);
                return false;
            } else {
                Integer mode = (Integer) rawMode;
                if ((mode.intValue() > 8) ||
                        (mode.intValue() < 2)) {
                    getScreen().onResult(commonPart + " (enrollmode out of boundz) ", true);
                    return false;
                } else {
                    return true;
                }
            }

        }
    }


    private void onAccountDefinitionConcluded(int pId, Object outcome) {
        if (isScreenEmpty()) {
            return;
        }
        // pId 2 is the only id accepted from the account presenter; other ids and outcomes of
        // another type are reported and ignored.
        if (pId != 2) {
            getScreen().onResult("abnormal id of conclusion for ACCOUNT DEFINITION feature. " + pId + " should be 2 ", false);
            return;
        }
        if (!(outcome instanceof AccountDefinitionPresenter.AccountDefinitionConclusion)) {
            getScreen().onResult("abnormal type of conclusion for ACCOUNT DEFINITION feature. " + outcome + " ", false);
            return;
        }

        // The cast unboxes, so a null or non-Integer session value throws here; the same holds in
        // the other handlers.
        int enrollMode = (int) session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");

        AccountDefinitionPresenter.AccountDefinitionConclusion rawValue = (AccountDefinitionPresenter.AccountDefinitionConclusion) outcome;

        switch (rawValue) {
            case MOVETOPROFILEDEFINITION:
                flowState = 4;
                getScreen().showSuccess();
                // In mode 7, a user without a profile jumps to sub step 1.
                if ((enrollMode == 7) &&
                        (!session.getUser().hasProfile())) {
                    goToStep(1, 1);
                }
                break;
            case MOVETOCONFIRMCODE:
                flowState = 3;
                getScreen().showWarning();
                break;
            case MOVETOCONNECT:
                flowState = 1;
                // Example: mode 3 becomes 7 and any other mode becomes 5. clearEventPending then
                // resets subStep and advance reads the new mode, so updateStepState sets flowState
                // 1 and subStep 2.
                session.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", enrollMode == 3 ?
                        Integer.valueOf(7) : Integer.valueOf(5));
                clearEventPending();
                break;
            case BACK:
                getScreen().showEmptyList();
                break;
            default:
                EticketLog.logError("onSubPresenterConcluding", this.getClass(), new Exception("unhandled conclusion of sub presenter " + pId + " "));
                break;
        }
    }

    private void onConfirmCodeConcluded(int pId, Object outcome) {
        if (isScreenEmpty()) {
            return;
        }
        if (pId != 3) {
            getScreen().onResult("abnormal id of conclusion for CONFIRM CODE feature. " + pId + " should be 3 ", false);
            return;
        }
        if (!(outcome instanceof ConfirmCodePresenter.NavigationTarget)) {
            getScreen().onResult("abnormal type of conclusion for CONFIRM CODE feature. " + outcome + " ", false);
            return;
        }
        int enrollMode = (int) session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");

        ConfirmCodePresenter.NavigationTarget rawValue = (ConfirmCodePresenter.NavigationTarget) outcome;

        switch (rawValue) {
            case MOVETOCONFIRMCODE:
                flowState = 3;
                getScreen().showWarning();
                break;
            case MOVETOPROFILEDEFINITION:
                flowState = 4;
                getScreen().showSuccess();
                if ((enrollMode == 7) &&
                        (!session.getUser().hasProfile())) {
                    goToStep(1, 1);
                }
                break;
            case ENROLL_SUCCESS:
                getScreen().showRetry();
                break;
            case BACK:
                // Modes 5, 7 and 6 go back to the connect form and any other mode goes to the
                // account form. flowState changes here without advance, so subStep keeps its
                // value.
                if (enrollMode == 5 ||
                        enrollMode == 7 ||
                        enrollMode == 6) {
                    flowState = 1;
                    if (enrollMode == 6) {
                        // On this path mode 6 is rewritten to 5, while the profile BACK path
                        // rewrites it to 7.
                        session.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", 5);
                    }
                    getScreen().hideKeyboard();
                } else {
                    flowState = 2;
                    getScreen().hideLoading();
                }

                break;
            default:
                EticketLog.logError("onSubPresenterConcluding", this.getClass(), new Exception("unhandled conclusion of sub presenter " + pId + " "));
                break;
        }
    }

    /**
     * Only pId 1 is accepted from the connect form. MOVETOCONFIRMCODE just switches to the confirm
     * code form.
     */
    private void onConnectFormConcluded(int pId, Object outcome) {
        if (isScreenEmpty()) {
            return;
        }
        if (pId != 1) {
            getScreen().onResult("abnormal id of conclusion for CONNECT FORM feature. " + pId + " should be 1 ", false);
            return;
        }
        if (!(outcome instanceof ConnectFormPresenter.ConnectFormConclusion)) {
            getScreen().onResult("abnormal type of conclusion for CONNECT FORM feature. " + outcome, false);
            return;
        }
        ConnectFormPresenter.ConnectFormConclusion rawValue = (ConnectFormPresenter.ConnectFormConclusion) outcome;
        switch (rawValue) {
            case MOVETOCONFIRMCODE:
                flowState = 3;
                getScreen().showWarning();
                break;
            case MOVETOACCOUNTDEFINITION:
                flowState = 2;
                // Sets mode 2 and then calls clearEventPending: updateStepState gives flowState 2
                // and subStep 2 (1 plus 1, since 2 is none of 3, 4 or 8).
                session.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", 2);
                clearEventPending();
                break;

            case BACK:
                getScreen().showEmptyList();
                break;

            // Both phone update cases only set subStep and show the progress at sub step 2 or 3,
            // leaving flowState as it is.
            case UPDATE_OLD_PHONE_STEPS:
                goToStep(1, 2);
                break;

            case UPDATE_NEW_PHONE_STEPS:
                goToStep(1, 3);
                break;
            default:
                EticketLog.logError("onSubPresenterConcluding", this.getClass(), new Exception("unhandled conclusion of sub presenter " + pId + " "));
                break;

        }
    }


    /**
     * The completion and success destinations only change the screen; flowState stays as it is.
     */
    private void onProfileDefinitionConcluded(int pId, Object outcome) {
        if (isScreenEmpty()) {
            return;
        }
        if (pId != 4) {
            getScreen().onResult("abnormal id of conclusion for PROFILE DEFINITION feature. " + pId + " should be 4 ", false);
            return;
        }
        if (!(outcome instanceof ProfileDefinitionPresenter.Destination)) {
            getScreen().onResult("abnormal type of conclusion for PROFILE DEFINITION feature. " + outcome + " ", false);
            return;
        }

        int enrollMode = (int) session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");

        ProfileDefinitionPresenter.Destination rawValue = (ProfileDefinitionPresenter.Destination) outcome;

        // There is no default branch, so an unlisted destination does nothing and logs nothing.
        switch (rawValue) {
            case MOVETOCONFIRMCODE:
                flowState = 3;
                getScreen().showWarning();
                break;
            case COMPLETE_PROFILE_SUCCESS:
                getScreen().showEmpty();
                break;
            case ENROLL_SUCCESS:
                getScreen().showRetry();
                break;
            case UPDATE_SUCCESS:
                getScreen().showContent();
                break;
            case BACK:
                // Modes 4 and 8 each get their own screen call. Modes 5, 7 and 6 return to the
                // connect form, and any other mode returns to the account form.
                if (enrollMode == 4) {
                    getScreen().showEmptyList();
                } else if (enrollMode == 8) {
                    getScreen().showLogin();
                } else if (enrollMode == 5 ||
                        enrollMode == 7 ||
                        enrollMode == 6) {
                    flowState = 1;
                    if (enrollMode == 6) {
                        session.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", 7);
                    }
                    getScreen().hideKeyboard();
                } else {
                    flowState = 2;
                    getScreen().hideLoading();
                }
                break;
        }
    }


    /* chooses the current form and, if none is set yet, the sub step from the enroll mode */
    private void updateStepState(int enrollMode) {
        // Traces: modes 5 and 7 give flowState 1 and subStep 2. Modes 4 and 8 give flowState 4 and
        // subStep 1 (0 plus 1). Mode 3 gives flowState 2 and subStep 3 (1+1+1). Modes 2 and 6 give
        // flowState 2 and subStep 2. subStep is only set while it is 0, so a step set by goToStep
        // survives.
        int newStep;
        final int indexTotalSubStep = 1;
        if (enrollMode == 5) {
            flowState = 1;
            if (subStep == 0) {
                subStep = 2;
            }
            return;
        }
        if (enrollMode == 7) {
            flowState = 1;
            if (subStep == 0) {
                subStep = 2;
            }
            return;
        }
        if ((enrollMode == 4) ||
                (enrollMode == 8)) {
            newStep = 0;
        } else {
            flowState = 2;
            newStep = indexTotalSubStep;
        }

        if ((enrollMode == 3) ||
                (enrollMode == 4) ||
                (enrollMode == 8)) {
            newStep = newStep + 1;
        }

        if ((enrollMode == 4) ||
                (enrollMode == 8)) {
            flowState = 4;
        } else {
            newStep = newStep + 1;
        }

        if (subStep == 0) {
            subStep = newStep;
        }
    }

    /**
     * Returns -1 for a missing or non-Integer value; advance only calls this after
     * checkInitialConditions has required an Integer in 2..8.
     */
    private Integer readEnrollMode() {
        Object at = session.getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3");
        if (!(at instanceof Integer)) {
            return -1;
        } else {
            return (Integer) at;
        }

    }

    public void continueFlow() {
        if (isScreenEmpty()) {
            return;
        }
        // Any other flowState does nothing.
        switch (flowState) {
            case 2:
                accountPresenter.resume();
                break;
            case 1:
                connectPresenter.resume();
                break;
            case 3:
                confirmCodePresenter.onBack();
                break;
            case 4:
                profilePresenter.onBackClicked();
                break;
            case 5:
                enrollSuccessPresenter.dismissDialog();
                break;
        }
    }


    /**
     * Needs a screen attached, because getScreen is used here without the isScreenEmpty check.
     */
    public void goToStep(int step, int index) {
        subStep = index;
        getScreen().showProgress(step, index);
    }

    /**
     * Does nothing beyond the screen check; the enrollment work happens in advance.
     */
    @Override
    public void start() {
        if (isScreenEmpty()) {
            return;
        }
    }

    /**
     * Clearing subStep first lets updateStepState choose a fresh sub step from the current enroll
     * mode.
     */
    @Override
    public void clearEventPending() {
        subStep = 0;
        advance();
    }


    public AccountDefinitionPresenter getAccountPresenter() {
        return accountPresenter;
    }

    public ConfirmCodePresenter getConfirmCodePresenter() {
        return confirmCodePresenter;
    }

    public ConnectFormPresenter getConnectPresenter() {
        return connectPresenter;
    }

    public VerificationPresenter getEnrollSuccessPresenter() {
        return enrollSuccessPresenter;
    }

    public ProfileDefinitionPresenter getProfilePresenter() {
        return profilePresenter;
    }

    /**
     * The order matters: the mode is validated, read, shown, and turned into flowState and
     * subStep, and only then is the progress shown with the new subStep. If the mode check fails,
     * it has already reported why and advance stops.
     */
    public void advance() {
        if (!checkInitialConditions()) {
            return;
        }
        enrollMode = readEnrollMode();
        getScreen().showCount(enrollMode);
        updateStepState(enrollMode);
        getScreen().showErrorCode(enrollMode);
        getScreen().showProgress(1, subStep);
    }
}
