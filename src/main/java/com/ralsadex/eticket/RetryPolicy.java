package com.ralsadex.eticket;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout in milliseconds.
     */
    int getCurrentTimeout();

    /**
     * Returns the number of retries made so far.
     */
    int getCurrentRetryCount();

    /**
     * Prepares the next attempt, or rethrows the error when no attempt is left.
     */
    void retry(BaseRuntimeException error) throws BaseRuntimeException;
}
