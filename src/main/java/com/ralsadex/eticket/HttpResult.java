package com.ralsadex.eticket;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * A response from an HTTP server: status code, headers and, when there is one, the content.
 */
public final class HttpResult {

    private final int statusCode;
    private final List<Header> headers;
    private final int contentLength;
    private final InputStream content;

    /**
     * A response without content.
     */
    public HttpResult(int statusCode, List<Header> headers) {
        this(statusCode, headers, -1, null);
    }

    public HttpResult(int statusCode, List<Header> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Header> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * Returns the content stream, or null when the response has none.
     */
    public InputStream getContent() {
        return content;
    }
}
