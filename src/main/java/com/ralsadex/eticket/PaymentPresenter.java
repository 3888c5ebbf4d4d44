/*
 * Drives a payment web screen. It shows a payment URL read from the ticket session, reacts to web
 * view events and reports outcomes through sendEvent. A payment counts as accepted or refused from
 * the URL a page starts loading, and either outcome resets the pending state and the session
 * timer. Expiry is measured from construction or the last reset and is checked only when the user
 * touches the web view. Each public entry point returns early when no screen is attached.
 */
package com.ralsadex.eticket;

public class PaymentPresenter extends ScreenViewModel<PaymentView> {
    // Payment session lifetime in milliseconds
    private static final long SESSION_TIMEOUT = 420 * 1000;

    private String paymentUrl;
    private TicketService session;
    private long startTime;
    private boolean finished;

    public enum PaymentOutcome {PAYMENTSUCCESS_MOVE_TO_NEXT_STEP, PAYMENTREFUSED, BACK, SESSION_EXPIRED}

    ;

    enum WebViewEvent {TOUCH_ON_WEBVIEW, PAGE_ABOUT_TO_BE_CALLED, PAGE_STARTED_TO_BE_LOADED, PAGE_FINISHED_TO_BE_LOADED, ERROR,  SSL_ERROR}

    ;

    public PaymentPresenter(TicketService session) {
        paymentUrl = null;
        startTime = System.currentTimeMillis();
        finished = false;
        this.session = session;
        clearEventPending();
    }

    @Override
    public void start() {
    }

    @Override
    public void clearEventPending() {
        super.clearEventPending();
        paymentUrl = null;
        // Restarting the timer here gives each reset a fresh full session window.
        startTime = System.currentTimeMillis();
    }

    public boolean onWebViewEvent(WebViewEvent event, String url) {
        // With no screen attached the caller gets true, the same answer as for an expired session.
        if (isScreenEmpty()) return true;

        boolean expired = false;
        switch (event) {
            case TOUCH_ON_WEBVIEW: {
                expired = isSessionExpired();
                if (expired) {
                    sendEvent(3, PaymentOutcome.SESSION_EXPIRED);
                }
            }
            break;
            case PAGE_ABOUT_TO_BE_CALLED:
                break;
            case PAGE_STARTED_TO_BE_LOADED:
                handlePageLoaded(url);
                break;
            case ERROR:
            case SSL_ERROR:
                handleError();
                break;
        }
        // Only a touch can make this true; every other event leaves it false.
        return expired;
    }

    public void onBack() {
        if (isScreenEmpty()) return;
        sendEvent(3, PaymentOutcome.BACK);
    }

    /**
     * Updates the progress state of the screen after a load error.
     */
    private void handleError() {
        if (isScreenEmpty()) return;

if(session.isOnline())
    getScreen().onProgress(0);
else
    getScreen().onProgress(3);
}


private void handlePageLoaded(String url){
    if (isScreenEmpty()) return;
    // Called on page start, so the result is reported as soon as the result page begins loading,
    // before it finishes.
    if (url.contains("monetico/ok") ) {
        sendEvent(3, PaymentOutcome.PAYMENTSUCCESS_MOVE_TO_NEXT_STEP);
        clearEventPending();
    }
    else  if(url.contains("monetico/ko")) {
        sendEvent(3, PaymentOutcome.PAYMENTREFUSED);
        clearEventPending();
    }
}

    private boolean isSessionExpired() {
        long currentTime = System.currentTimeMillis();
        return (currentTime - startTime) > SESSION_TIMEOUT;
    }

    public void loadPaymentUrl() {
        if (isScreenEmpty()) return;
        session.setLanguage(LanguageProvider.getLanguage());
        try {
            // The URL is read and shown only once, until clearEventPending sets it back to null.
            if (paymentUrl == null) {
             paymentUrl = (String) session.getSessionValue("d58e38517bd1b835bff0b701b549074fc55ef536");
                getScreen().showPaymentUrl(paymentUrl);
            }
        } catch (Exception ex) {
            getScreen().onResult("conditions minimales presenter: pas d'url de paiement " + ex.getMessage() + " ", true);
        }
    }
}
