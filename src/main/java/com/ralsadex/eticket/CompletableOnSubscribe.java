package com.ralsadex.eticket;

/**
 * Receives the emitter of a new Completable subscription; a lambda can implement it.
 */
public interface CompletableOnSubscribe {
    void subscribe(Callback emitter) throws Exception;
}
