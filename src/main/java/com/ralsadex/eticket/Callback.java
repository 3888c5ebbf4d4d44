package com.ralsadex.eticket;

public interface Callback {
    /**
     * Reports whether the operation may be cancelled, separately from the result callbacks.
     */
    public boolean isCancelable();

    void onSuccess();

    void onFailure(Throwable error);
}
