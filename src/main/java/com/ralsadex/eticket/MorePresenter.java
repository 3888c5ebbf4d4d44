package com.ralsadex.eticket;

/**
 * Presenter of the More tab. The FAQ, contact, terms and legal notice entries and the website,
 * conditions and privacy links are passed to the listener (the main screen's presenter) as a
 * Destination; the legal entry switches the list to its legal sub-list.
 */
public class MorePresenter extends ScreenViewModel<MoreView> {

    /**
     * Where an entry leads: a details screen or a page in the browser.
     */
    public enum Destination {
        FAQ,
        CONTACT,
        TERMS,
        LEGAL_MENTION,
        WEBSITE,
        CONDITIONS,
        PRIVACY
    }

    private final NfcReaderApi nfcReaderApi;

    public MorePresenter(NfcReaderApi nfcReaderApi) {
        this.nfcReaderApi = nfcReaderApi;
    }

    /**
     * Lists the entries, then asks the card SDK for its version for the version line.
     */
    @Override
    public void start() {
        if (isScreenEmpty()) {
            return;
        }
        getScreen().setupRecycler();
        getScreen().showLoader();
        navigate(nfcReaderApi.getSettings()
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(info -> {
                    if (isScreenEmpty()) {
                        return;
                    }
                    getScreen().onRetry();
                    getScreen().showVersion(info.optString("surpass"), info.optString("server"));
                }, error -> {
                    if (isScreenEmpty()) {
                        return;
                    }
                    getScreen().onRetry();
                    getScreen().showError(error instanceof ApiException ? ((ApiException) error).getCode() : 0);
                }));
    }

    public void openFaq() {
        sendEvent(0, Destination.FAQ);
    }

    public void openContact() {
        sendEvent(0, Destination.CONTACT);
    }

    public void openCgvu() {
        sendEvent(0, Destination.TERMS);
    }

    public void openLegalMention() {
        sendEvent(0, Destination.LEGAL_MENTION);
    }

    public void openWebsite() {
        sendEvent(0, Destination.WEBSITE);
    }

    public void openConditions() {
        sendEvent(0, Destination.CONDITIONS);
    }

    public void openGdpr() {
        sendEvent(0, Destination.PRIVACY);
    }

    public void openLegals() {
        if (isScreenEmpty()) {
            return;
        }
        getScreen().setLegalMode(true);
    }

    public void resetEntries() {
        if (isScreenEmpty()) {
            return;
        }
        getScreen().setLegalMode(false);
    }
}
