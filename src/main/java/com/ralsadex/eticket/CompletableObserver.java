/*
 * Receives an operation's error, its completion or a Releasable result.
 */
package com.ralsadex.eticket;

public interface CompletableObserver {
    void onError(Throwable e);

    void onComplete();

    void onSuccess(Releasable response);
}
