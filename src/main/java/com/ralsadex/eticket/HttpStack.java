package com.ralsadex.eticket;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP stack returning Apache responses.
 */
@SuppressWarnings("deprecation")
public interface HttpStack {

    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request the request to perform
     * @param additionalHeaders additional headers to be sent together with the request's own headers
     * @return the HTTP response
     */
    org.apache.http.HttpResponse performRequest(NetworkRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException;
}
