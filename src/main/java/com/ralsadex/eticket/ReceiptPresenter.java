package com.ralsadex.eticket;

import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Presenter of the purchase history. Lists the paid orders of the logged user and asks the
 * server to e-mail the receipt the user selects. Async results are ignored once the screen is
 * empty.
 */
public class ReceiptPresenter extends ScreenViewModel<ReceiptView> {
    private final TicketService ticketService;
    private final UserSessionManager session;

    public ReceiptPresenter(TicketService ticketService, UserSessionManager session) {
        this.ticketService = ticketService;
        this.session = session;
    }

    @Override
    public void start() {
        loadReceipts();
    }

    public void retryLoad() {
        loadReceipts();
    }

    /**
     * Asks the server to e-mail the receipt to the user's address.
     */
    public void selectReceipt(Receipt receipt) {
        if (isScreenEmpty()) return;
        getScreen().showLoading();
        navigate(ticketService.fetchDetail(receipt)
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(this::onReceiptSent, this::onSendError));
    }

    /**
     * A user lost from the session restarts the app; a corrupted one only gets the warning.
     */
    private void loadReceipts() {
        if (isScreenEmpty()) return;
        BasicUser user = session.getUser();
        if (user == null || !session.hasUserSession()) {
            getScreen().onResult("lost user", true);
            return;
        }
        if (user.isCorrupted()) {
            getScreen().showCorruptionWarning();
            return;
        }
        getScreen().showLoading();
        navigate(ticketService.fetchItems()
                .observeOn(MainThreadSchedulers.getMainThreadScheduler())
                .subscribe(this::onReceiptsLoaded, this::onLoadError));
    }

    private void onReceiptsLoaded(List<Receipt> receipts) {
        if (isScreenEmpty()) return;
        getScreen().onReady();
        if (receipts == null || receipts.isEmpty()) {
            getScreen().showEmpty();
        } else {
            getScreen().showReceipts(receipts);
        }
    }

    /**
     * Server codes are shown with the generic error; any other failure offers a retry.
     */
    private void onLoadError(Throwable e) {
        if (isScreenEmpty()) return;
        getScreen().onReady();
        if (e instanceof ApiException) {
            getScreen().onErrorCode(((ApiException) e).getCode());
        } else {
            getScreen().showRetryError();
        }
    }

    private void onReceiptSent() {
        if (isScreenEmpty()) return;
        getScreen().onReady();
        getScreen().onSendSuccess();
    }

    /**
     * 99 carries the server's own message; every other failure gets the send-failure text.
     */
    private void onSendError(Throwable e) {
        if (isScreenEmpty()) return;
        getScreen().onReady();
        if (e instanceof ApiException && ((ApiException) e).getCode() == 99) {
            getScreen().onError(e.getMessage());
        } else {
            getScreen().onSendFailure();
        }
    }
}
