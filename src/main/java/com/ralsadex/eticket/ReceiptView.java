package com.ralsadex.eticket;

import java.util.List;

/**
 * Screen of ReceiptPresenter: the purchase history and the result of e-mailing a receipt.
 */
public interface ReceiptView {
    void showLoading();

    void onReady();

    void showReceipts(List<Receipt> receipts);

    void showEmpty();

    void showRetryError();

    void onErrorCode(int errorCode);

    void showCorruptionWarning();

    void onResult(String message, boolean fatal);

    void onSendSuccess();

    void onSendFailure();

    void onError(String error);
}
