/*
 * Drives a splash screen. start checks compatibility through NfcReaderApi, shows the intro once,
 * and otherwise fetches product groups whose result decides whether news is shown over the main
 * screen. Each fetch outcome ends by clearing the loading state and opening the main screen,
 * unless no screen is attached. A timeout error is re-posted to the main looper before it is
 * handled.
 */
package com.ralsadex.eticket;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeoutException;

public class ProductListPresenter extends ScreenViewModel<SplashView> {
    private TicketService session;
    private NfcReaderApi compatibility;
    private Boolean loading = Boolean.FALSE;

    public ProductListPresenter(TicketService session, NfcReaderApi compatibility) {
        this.session = session;
        this.compatibility = compatibility;
    }


    //--------------------------------------------------
    //                      Events
    //--------------------------------------------------

    private void onItemsLoaded(List<TicketItem> products) {
        if (isScreenEmpty()) return;
        setLoading(false);
        if ((products != null) && (products.size() > 0)) {
            // A non-empty list is cached in the session, then shown over the main screen. A null or
            // empty list opens the main screen alone.
            session.putSessionValue("defea9a80f280107e3b9f1395b6f53b20e02488d", products);
            getScreen().openMain();
            getScreen().showNews(products);
        }else getScreen().openMain();
    }

    private void onEmptyResult() {
        if (isScreenEmpty()) return;
        setLoading(false);
        getScreen().openMain();
    }

    private void onLoadError(Throwable error) {
        if (isScreenEmpty()) return;
        if (error instanceof TimeoutException) {
            // Defers to the main looper, where onEmptyResult checks again that a screen is still
            // attached; other errors are handled at once on the calling thread.
            new Handler(Looper.getMainLooper()).post(this::onEmptyResult);
        }else {
            setLoading(false);
            getScreen().openMain();
        }

    }


    private void setLoading(boolean loading) {
        if (isScreenEmpty()) return;
        SplashView screen = getScreen();
        // true calls onCancel and false calls onReady; the flag changes only when a screen is
        // attached.
        if (loading) screen.onCancel();
        else screen.onReady();
        this.loading = loading;
    }


    // --------------------------------------------------
    //                   Override Methods
    // --------------------------------------------------

    @Override
    public void clearEventPending() {

    }

    @Override
    public void start() {
        if (isScreenEmpty()) return;
        // This class overrides clearEventPending with an empty body, so this call changes no state
        // here.
        clearEventPending();
        if (compatibility.getCompatibility() != NfcReaderApi.Compatibility.COMPATIBLE) {
            getScreen().showIncompatibleApp();
            return;
        }
        // The flag defaults to true and is cleared before the intro opens, so the intro shows
        // once. That start loads no news.
        if (session.getPreferenceStore().getBoolean("d76031cb3bb83d94b614f0fe6116ce6778ea0cb0",true)) {
            session.getPreferenceStore().putBoolean("d76031cb3bb83d94b614f0fe6116ce6778ea0cb0",false);
            getScreen().openIntro();
            return;
        }
        // The subscription returned by subscribe is handed to navigate; success goes to
        // onItemsLoaded and any error goes to onLoadError.
        navigate(session.fetchGroups()
                        .subscribe( products -> onItemsLoaded(products),
                            error -> onLoadError(error)));
    }

}
