/*
 * Coordinates a four-step purchase by owning one sub-presenter per step (fare offer, billing,
 * payment, ticket) and reacting to the events each one emits. The step field records the current
 * step; the event handlers update it and switch the screen, and advanceStep forwards a back action
 * to that step's sub-presenter. Outcomes that leave the flow go through navigateToStep, which
 * stores a position in the session and finishes the purchase. Each handler drops events when no
 * screen is attached, and start does the same through checkPreconditions.
 */
package com.ralsadex.eticket;

import java.util.List;

public class PurchasePresenter extends ScreenViewModel<PurchaseScreen> implements BillingAddressPresenter.Provider {
    private BillingAddressPresenter billingPresenter;
    private CartPresenter fareOfferPresenter;
    private ContractLoadingPresenter ticketPresenter;
    private PaymentPresenter paymentPresenter;

    private TicketService session = null;
    private UserSessionManager settings = null;
    private boolean initialized = false;
    /**
     * Current step: 1 fare offer, 2 billing, 3 payment, 4 ticket. advanceStep dispatches on it.
     */
    private int step = 1;
    /**
     * Set true only when the fare offer jumps straight to payment; a later payment BACK then
     * returns to step 1 instead of billing.
     */
    private boolean paymentStarted = false;

    public PurchasePresenter(TicketSource paymentApi, TicketService session, UserSessionManager settings, ProductRepository man) {
        this.session = session;
        this.settings = settings;

        fareOfferPresenter = new CartPresenter(session, settings, man);

        billingPresenter = new BillingAddressPresenter(session, settings);

        paymentPresenter = new PaymentPresenter(session);


        ticketPresenter = new ContractLoadingPresenter(paymentApi, session);

        // Each sub-presenter reports through an (eventId, object) listener. The handlers ignore
        // eventId and switch on the object's enum type.
        fareOfferPresenter.setListener(this::onFareOfferEvent);
        billingPresenter.setListener(this::onBillingEvent);
        paymentPresenter.setListener(this::onPaymentEvent);
        ticketPresenter.setListener(this::onTicketEvent);
    }

    private void onFareOfferEvent(int eventId, Object object) {
        if ((isScreenEmpty()) || !(object instanceof CartPresenter.NavigationEvent)) return;
        CartPresenter.NavigationEvent navigation = (CartPresenter.NavigationEvent)object;
        switch (navigation) {

            case DONE_MOVE_TO_BILLING_STEP:
                step = 2;
                paymentStarted = false;
                get().clearEventPending();
                getScreen().showBillingStep();
                break;
            case DONE_MOVE_TO_PAYMENT_STEP:
                step = 3;
                paymentStarted = true;
                getPaymentPresenter().clearEventPending();
                getScreen().showPaymentStep();
                break;
            case BACK:
                // Positions 2 and 4 make navigateToStep finish the purchase with a true flag.
                navigateToStep(2);
                break;
            case OUTDATED_FAREOFFER_PROBLEM:
                navigateToStep(4);
                break;
        }
    }

    private void onBillingEvent(int eventId, Object object) {
        if ((isScreenEmpty()) || !(object instanceof BillingAddressPresenter.Outcome)) {
            return;
        }

        BillingAddressPresenter.Outcome outcome = (BillingAddressPresenter.Outcome)object;
        switch (outcome) {
            case DONE:
                step = 3;
                getPaymentPresenter().clearEventPending();
                getScreen().showPaymentStep();
                break;
            case DELETED:
                // Shows a message through onResult with false and leaves the step unchanged.
                getScreen().onResult("how come we delete in this situation?", false);
                break;
            case OUTDATED_FAREOFFER_PROBLEM:
                navigateToStep(4);
                break;
            case BACK:
                step = 1;
                getScreen().showFareOfferStep();
                break;
        }
    }

    private void onTicketEvent(int eventId, Object object) {
        if ((isScreenEmpty()) || !(object instanceof ContractLoadingPresenter.ContractOutcome)) {
            return;
        }

        int position = 0;
        ContractLoadingPresenter.ContractOutcome outcomeDone = (ContractLoadingPresenter.ContractOutcome)object;
        switch (outcomeDone) {
            case FULL_SUCCESS:
                position = 0;
                break;
            case CONTRACT_PAID_BUT_UNLOADED:
                position = 1;
                break;
            case BACK:
                // Stage 1 of the ticket presenter maps to position 0; any other stage maps to 1.
                position = (getTicketPresenter().getStage() != 1) ? 1 : 0;
                break;
            default:
                return;// ne pas naviguer
        }
        navigateToStep(position);
    }

    private void onPaymentEvent(int eventId, Object object) {
        if ((isScreenEmpty()) || !(object instanceof PaymentPresenter.PaymentOutcome)) {
            return;
        }

        PaymentPresenter.PaymentOutcome outcome = (PaymentPresenter.PaymentOutcome)object;
        switch (outcome) {

            case PAYMENTSUCCESS_MOVE_TO_NEXT_STEP:
                step = 4;
                getTicketPresenter().clearEventPending();
                getScreen().showTicketStep();
                break;
            case PAYMENTREFUSED:
                step = 1;
                getScreen().showFareOfferStep();
                getScreen().showPaymentRefused();
                break;
            case BACK:
            case SESSION_EXPIRED:
                // Both cases share the abort path; only SESSION_EXPIRED also shows the expiry
                // notice.
                if (outcome == PaymentPresenter.PaymentOutcome.SESSION_EXPIRED) {
                    getScreen().showSessionExpired();
                }

                // Marks the payment as aborted in preferences. The success and refused paths
                // instead reach the reset at the end of the method.
                session.getPreferenceStore().putBoolean("TODOHASH:kAbortPaymentFlag", true);
                // Example: if the fare offer went straight to payment, paymentStarted is true and
                // BACK lands on step 1; if the flow passed through billing, it is false and BACK
                // lands on step 2.
                if (paymentStarted) {
                    step = 1;
                    getScreen().showFareOfferStep();
                    return;
                }

                step = 2;
                getScreen().showBillingStep();
                return;
            default:
                return;
        }
        // Reached only after PAYMENTSUCCESS_MOVE_TO_NEXT_STEP or PAYMENTREFUSED, which clear the
        // abort flag.
        session.getPreferenceStore().putBoolean("TODOHASH:kAbortPaymentFlag", false);
    }

    private void navigateToStep(int position) {
        // Stores the position in the session. finishPurchase gets true only for 2 and 4, which
        // come from fare offer and billing outcomes; ticket outcomes always send 0 or 1.
        session.putSessionValue("2c2860e7b5696c98180ee887e34f4caf85ce9bc5", position);
        getScreen().finishPurchase((position == 2) || (position == 4));
    }

    /**
     * Passes only when the session attribute is a List that is empty or whose first element is a
     * Product. Later elements are not checked. A failure shows a flagged error. A detached screen
     * fails silently.
     */
    private boolean checkPreconditions() {
        if (isScreenEmpty()) {
            return false;
        }

        boolean validate = false;
        // les articles ont bien été rempli
        Object items = session.getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1");
        if (items instanceof List) {
            List<?> lines = (List<?>)items;
            validate = (lines.size() == 0) || (lines.get(0) instanceof Product);
        }
        if (!validate) {
            getScreen().onResult("conditions initiales minimales de PurchasePresenter non remplies", true);
        }
        return validate;
    }

    // --------------------------------------------------
    //                    Provider contract (BillingAddressPresenter)
    // --------------------------------------------------

    @Override
    public BillingAddressPresenter get() {
        return billingPresenter;
    }

    @Override
    public void start() {
        // Stops silently when the user has no session, though a failed precondition has already
        // shown its error.
        if (!checkPreconditions() || !settings.hasUserSession()) {
            return;
        }

        // Both services get the same language value before the screen is told it has started.
        session.setLanguage(LanguageProvider.getLanguage());
        settings.setLanguage(LanguageProvider.getLanguage());
        getScreen().onStarted();
    }

    // --------------------------------------------------
    //                    Public Methods
    // --------------------------------------------------

    public CartPresenter getFareOfferPresenter() {
        return fareOfferPresenter;
    }

    public ContractLoadingPresenter getTicketPresenter() {
        return ticketPresenter;
    }

    public PaymentPresenter getPaymentPresenter() {
        return paymentPresenter;
    }

    public void advanceStep() {
        // Each step hands the back action to its own sub-presenter; a step value outside 1 to 4
        // does nothing.
        if (!checkPreconditions()) return;
        switch (step) {
            case 1:
                getFareOfferPresenter().onBackPressed();
                break;
            case 2:
                get().onBack();
                break;
            case 3:
                getPaymentPresenter().onBack();
                break;
            case 4:
                getTicketPresenter().onBack();
                break;
        }
    }

}
