package com.ralsadex.eticket;

/**
 * Base of all network requests: method, URL, error listener, body and cancellation state.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class NetworkRequest<T> {

    /** Lock guarding the cancellation state. */
    private final Object lock = new Object();
    private final int method;
    private final String url;
    private final Result.ErrorConsumer errorListener;
    private boolean canceled;

    public NetworkRequest(int method, String url, Result.ErrorConsumer errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /**
     * Delivers a parsed response to its listener.
     */
    protected abstract void deliverResponse(T response);

    /**
     * Returns the raw body to send, or null for a request without body.
     */
    public byte[] getBodyBytes() {
        return null;
    }

    /**
     * Returns the content type of the body.
     */
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * @deprecated Use {@link #getBodyBytes()}.
     */
    @Deprecated
    public byte[] getBody() {
        return getBodyBytes();
    }

    /**
     * @deprecated Use {@link #getContentType()}.
     */
    @Deprecated
    public String getBodyContentType() {
        return getContentType();
    }

    /**
     * Marks this request as canceled; no callback will be delivered.
     */
    public void cancel() {
        synchronized (lock) {
            canceled = true;
        }
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return canceled;
        }
    }
}
