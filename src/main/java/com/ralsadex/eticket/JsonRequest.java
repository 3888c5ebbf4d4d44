package com.ralsadex.eticket;

import java.io.UnsupportedEncodingException;

/**
 * A request for retrieving a response body at a given URL. As a result of the request, the response
 * is transformed into some form (according to the implementing classes) and passed to the listener.
 */
public abstract class JsonRequest<T> extends NetworkRequest<T> {
    /**
     * Content type for request.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    /**
     * Lock to guard listener as it is cleared on cancel() and read on delivery.
     */
    private final Object lock = new Object();
    private final String body;
    /**
     * The consumer for a parsed response.
     */
    private Result.ValueConsumer<T> listener;

    public JsonRequest(int method, String url, String body, Result.ValueConsumer<T> listener, Result.ErrorConsumer errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
    }

    @Override
    protected void deliverResponse(T response) {
        Result.ValueConsumer<T> listener;
        // The listener is read under the lock but invoked outside it, so the callback never runs
        // while holding the lock. A cancel that lands after the read can still see one delivery.
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public byte[] getBodyBytes() {
        try {
            // A null body yields null bytes. An encoding failure is logged and also yields null.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            NetworkLog.warn(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    body, "utf-8");
            return null;
        }
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    /**
     * @deprecated Use {@link #getBodyBytes()}.
     */
    @Deprecated
    @Override
    public byte[] getBody() {
        return getBodyBytes();
    }

    /**
     * @deprecated Use {@link #getContentType()}.
     */
    @Deprecated
    @Override
    public String getBodyContentType() {
        return getContentType();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Once the listener is cleared, deliverResponse finds null and drops every later response.
        synchronized (lock) {
            listener = null;
        }
    }
}
