package com.ralsadex.eticket;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeoutException;

public class ProductListPresenter extends ScreenViewModel<ProductListScreen> {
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

    private void onItemsLoaded(List products) {
        if (isScreenEmpty()) return;
        setLoading(false);
        if ((products != null) && (products.size() > 0)) {
            // A non-empty list is cached in the session before it is shown. A null or empty list
            // shows the empty state.
            session.putSessionValue("defea9a80f280107e3b9f1395b6f53b20e02488d", products);
            getScreen().showProducts(products);
        }else getScreen().showEmpty();
    }

    private void onEmptyResult() {
        if (isScreenEmpty()) return;
        setLoading(false);
        getScreen().showEmpty();
    }

    private void onLoadError(Throwable error) {
        if (isScreenEmpty()) return;
        if (error instanceof TimeoutException) {
            // A timeout is posted to the main looper. onEmptyResult checks the screen again, since
            // it may detach in between.
            new Handler(Looper.getMainLooper()).post(this::onEmptyResult);
        }else {
            setLoading(false);
            getScreen().showEmpty();
        }

    }


    private void setLoading(boolean loading) {
        if (isScreenEmpty()) return;
        ProductListScreen screen = getScreen();
        // true calls onCancel and false calls onReady. With no screen, the flag is left unchanged.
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
        clearEventPending();
        // An incompatible reader stops start before anything is loaded.
        if (compatibility.getCompatibility() != NfcReaderApi.Compatibility.COMPATIBLE) {
            getScreen().showIncompatible();
            return;
        }
        // The flag defaults to true and is cleared before the notice, so the notice shows once.
        // That start loads no products.
        if (session.getPreferenceStore().getBoolean("d76031cb3bb83d94b614f0fe6116ce6778ea0cb0",true)) {
            session.getPreferenceStore().putBoolean("d76031cb3bb83d94b614f0fe6116ce6778ea0cb0",false);
            getScreen().showFirstTimeNotice();
            return;
        }
        navigate(session.fetchGroups()
                        .subscribe( products -> onItemsLoaded(products),
                            error -> onLoadError(error)));
    }

}
