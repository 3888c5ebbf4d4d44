/*
 * onResult takes a CompletableObserver; with one abstract method, this interface can be a lambda
 * target.
 */
package com.ralsadex.eticket;

public interface CompletableSource {
    void onResult(CompletableObserver arg);
}
