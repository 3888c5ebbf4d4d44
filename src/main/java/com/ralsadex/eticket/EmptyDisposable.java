package com.ralsadex.eticket;

/**
 * A Releasable that holds nothing, handed to observers that are terminated at once.
 */
public enum EmptyDisposable implements Releasable {
    INSTANCE;

    public static void error(Throwable e, CompletableObserver observer) {
        observer.onSuccess(INSTANCE);
        observer.onError(e);
    }

    @Override
    public void release() {
    }
}
