package com.ralsadex.eticket;

public interface Callback {
    /**
     * Reports whether the operation was cancelled or has already ended, so that a late answer is
     * dropped.
     */
    public boolean isCancelable();

    void onSuccess();

    void onFailure(Throwable error);
}
