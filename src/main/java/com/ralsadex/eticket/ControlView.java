package com.ralsadex.eticket;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Control screen: the card holder and the card's last validation, or why it cannot be shown.
 */
public interface ControlView {
    void startPollingCard();

    void showInfo(String s);

    /**
     * The holder and the card number shown under the name.
     */
    void showUser(BasicUser user, String s);

    void showNoAccount();

    void showErrorWithCode(int code);

    void hideCardAnimation();

    void hideUserItem();

    void showTicketInfo(TicketData data);

    void onFinish();

    void showNoValidation();

    void hideTicketLayout();

    void onProgressUpdate(int perc);

    void onReaderStateChanged(String state, boolean restart);

    void showWaitingAnimation();

    void showCorruptionWarning();
}
