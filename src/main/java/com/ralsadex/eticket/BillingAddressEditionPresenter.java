/*
 * Runs billing address editing on its own screen by owning one BillingAddressPresenter and handing
 * it out through Provider.get. start puts TRUE under the session key before showing the form, so
 * the sub presenter's onStart picks its edit state. The sub presenter's outcomes come back through
 * the listener set in the constructor, which resets that key and then closes or reports on the
 * screen. Every public entry point first needs a screen and a user session.
 */
package com.ralsadex.eticket;

public class BillingAddressEditionPresenter extends ScreenViewModel<BillingAddressEditionView> implements BillingAddressPresenter.Provider {

    private BillingAddressPresenter subFeature;
    private UserSessionManager session = null;

    public BillingAddressEditionPresenter(TicketService service, UserSessionManager model) {

        session = model;

        subFeature = new BillingAddressPresenter(service, session);

        // The listener only reacts to BillingAddressPresenter.Outcome values; any other object is
        // dropped.
        subFeature.setListener((pId, outcome) -> onBillingAddressConcluded(pId, outcome));

    }

    private boolean checkPrerequisites() {
        if (isScreenEmpty()) {
            return false;
        }
        boolean verifyUserSession = session.hasUserSession();
        if (!verifyUserSession) {
            getScreen().onResult("prerequisite failure " + "Standalone Billing Address feature", false);
        }
        return verifyUserSession;
    }

    private void onBillingAddressConcluded(int pId, Object outcome) {
        if (isScreenEmpty()) {
            return;
        }
        if (!(outcome instanceof BillingAddressPresenter.Outcome)) {
            return;
        }
        BillingAddressPresenter.Outcome rawValue = (BillingAddressPresenter.Outcome) outcome;

        switch (rawValue) {
            // An outdated fare offer is only logged here: the session key stays TRUE and the
            // screen is not finished.
            case OUTDATED_FAREOFFER_PROBLEM:
                EticketLog.logError("onBillingAddressSubFeatureConcluding", this.getClass(), new Exception("we can't have the OFOP in edition! "));
                return;
            case BACK:
                session.putSessionValue("548e0a46a60f9c8a9f2f1f54bfb1a5d489661519", Boolean.FALSE);
                break;
            case DONE:
                session.putSessionValue("548e0a46a60f9c8a9f2f1f54bfb1a5d489661519", Boolean.FALSE);
                getScreen().showDone();
                break;
            case DELETED:
                session.putSessionValue("548e0a46a60f9c8a9f2f1f54bfb1a5d489661519", Boolean.FALSE);
                getScreen().showDeleted();
                break;
            default:
                EticketLog.logError("onBillingAddressSubFeatureConcluding", this.getClass(), new Exception("unhandled conclusion of billing address feature"));
                return;
        }
        // Only BACK, DONE and DELETED reach this line, so each of them closes the screen after its
        // own display step.
        getScreen().finish();
    }


    @Override
    public BillingAddressPresenter get() {
        return subFeature;
    }

    @Override
    public void start() {
        if (!checkPrerequisites()) {
            return;
        }
        // This screen edits the stored address; each conclusion sets the flag back to FALSE.
        session.putSessionValue("548e0a46a60f9c8a9f2f1f54bfb1a5d489661519", Boolean.TRUE);
        getScreen().showAddressForm();
    }

    /**
     * Goes back through the sub presenter, whose BACK outcome returns to
     * onBillingAddressConcluded, resets the session key and finishes the screen.
     */
    public void refresh() {
        if (!checkPrerequisites()) {
            return;
        }
        get().onBack();
    }

}
