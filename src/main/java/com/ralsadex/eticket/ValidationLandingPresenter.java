package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * After a validation at a gate: sends the place of the validation, with the card contents the gate
 * returned (stored by ProviderFactory), then hands over to the main screen, whose Home uses those
 * contents.
 */
public class ValidationLandingPresenter extends ScreenViewModel<ValidationLandingView> {
    private TicketSource ticketSource;
    private NfcReaderApi sessionManager;

    public ValidationLandingPresenter(TicketSource ticketSource, NfcReaderApi sessionManager) {
        this.ticketSource = ticketSource;
        this.sessionManager = sessionManager;
    }

    @Override
    public void start() {
        if (isScreenEmpty()) return;
        JSONObject contents;
        try {
            contents = new JSONObject(sessionManager.getPreferenceStore().getString("todohash:kPostValidationContents", "{}"));
        } catch (Exception e) {
            contents = new JSONObject();
        }
        navigate(ticketSource.parseTicket(contents)
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(this::onLocationSent, this::onLocationFailed));
    }

    private void onLocationSent() {
        if (isScreenEmpty()) return;
        getScreen().openMainAfterValidation();
    }

    private void onLocationFailed(Throwable error) {
        if (isScreenEmpty()) return;
        EticketLog.logException("onLocationFailed", getClass(), error);
        getScreen().onProgress(error instanceof ApiException ? ((ApiException) error).getCode() : 0);
        getScreen().openMainAfterValidation();
    }
}
