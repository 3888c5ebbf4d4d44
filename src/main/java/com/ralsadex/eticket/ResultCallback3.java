package com.ralsadex.eticket;

/**
 * Has one method, so a lambda can implement it.
 */
public interface ResultCallback3 {
    void onResult(CompletableObserver arg);
}
