package com.ralsadex.eticket;

/**
 * Wraps an error that reached a subscriber with no error callback.
 */
public final class OnErrorNotImplementedException extends RuntimeException {
    public OnErrorNotImplementedException(Throwable e) {
        super("The exception was not handled due to missing onError handler in the subscribe() method call.", e);
    }
}
