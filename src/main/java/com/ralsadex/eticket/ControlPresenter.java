package com.ralsadex.eticket;

import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Control tab: reads the card and shows its holder with the card number, then the last validation
 * written on the card (most recent event record first), with its station from the topology.
 */
public class ControlPresenter extends ScreenViewModel<ControlView> {
    private ProductRepository productRepository;
    private UserSessionManager sessionManager;

    public ControlPresenter(ProductRepository productRepository, UserSessionManager sessionManager) {
        this.productRepository = productRepository;
        this.sessionManager = sessionManager;
    }

    @Override
    public void start() {
        if (isScreenEmpty()) return;
        getScreen().showWaitingAnimation();
        if (!sessionManager.hasUserSession()) {
            getScreen().showNoAccount();
            getScreen().hideTicketLayout();
            return;
        }
        BasicUser user = sessionManager.getUser();
        if (user.isCorrupted()) {
            getScreen().hideUserItem();
            getScreen().hideTicketLayout();
            getScreen().showCorruptionWarning();
            return;
        }
        getScreen().startPollingCard();
        // Argument 2 reads the card afresh; argument 1 would take the stored post-validation
        // contents, which belong to Home.
        navigate(productRepository.fetchStatus(2).subscribe(card -> onCardRead(user, card), this::onReadError));
    }

    /**
     * Drops the reads still running; the screen is read again at the next start.
     */
    public void stop() {
        if (navigator != null) {
            navigator.clear();
        }
    }

    private void onCardRead(BasicUser user, Record card) {
        if (isScreenEmpty()) return;
        getScreen().showUser(user, card.getLabel());
        // Argument 1 decodes the dump fetchStatus has just read, without a second card read.
        navigate(productRepository.fetchProducts(1).subscribe(this::onValidationsRead, this::onReadError));
    }

    private void onValidationsRead(List<TicketData> validations) {
        if (isScreenEmpty()) return;
        // A card never validated lists the factory's placeholder event, which has no ticket.
        if (validations == null || validations.isEmpty() || validations.get(0).getTicket() == null) {
            getScreen().showNoValidation();
        } else {
            getScreen().hideCardAnimation();
            getScreen().showTicketInfo(validations.get(0));
        }
        getScreen().onFinish();
    }

    private void onReadError(Throwable error) {
        if (isScreenEmpty()) return;
        EticketLog.logException("onReadError", getClass(), error);
        getScreen().hideCardAnimation();
        getScreen().hideTicketLayout();
        getScreen().onFinish();
        getScreen().showErrorWithCode(error instanceof ApiException ? ((ApiException) error).getCode() : 0);
    }
}
