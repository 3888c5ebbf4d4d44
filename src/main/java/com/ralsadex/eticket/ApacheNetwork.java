/*
 * Adapts an HttpStack that returns Apache HttpResponse objects to the BaseHttpStack contract by
 * turning each response into an HttpResult. executeRequest hands the request to the wrapped stack
 * and rethrows a connect timeout as SocketTimeoutException. It then copies every Apache header
 * into the package's own Header type. The body stream and its length are attached only when the
 * response has an entity.
 */
package com.ralsadex.eticket;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings("deprecation")
class ApacheNetwork extends BaseHttpStack {

    private final HttpStack httpStack;

    ApacheNetwork(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public HttpResult executeRequest(NetworkRequest<?> request, Map<String,String> additionalHeaders)
            throws IOException {
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpStack.performRequest(request, additionalHeaders);
        } catch (ConnectTimeoutException e){
            throw new SocketTimeoutException(e.getMessage());
        }

        int statusCode = httpResponse.getStatusLine().getStatusCode();

        Header[] headers = httpResponse.getAllHeaders();
        List<com.ralsadex.eticket.Header> headerList = new ArrayList<>(headers.length);
        for (Header header : headers) {
            headerList.add(new com.ralsadex.eticket.Header(header.getName(), header.getValue()));
        }

        if (httpResponse.getEntity() == null) {
            return new HttpResult(statusCode, headerList);
        }

        // the content length must fit into an int
        long contentLength = httpResponse.getEntity().getContentLength();
        // If the cast changes the value, the length is outside int range; for example,
        // 3,000,000,000 becomes negative and is rejected, while -1 for an unknown length passes
        // unchanged.
        if ((int)contentLength != contentLength) {
            throw new IOException("Response too large: " + contentLength);
        }

        return new HttpResult(statusCode,
                headerList,
                (int) httpResponse.getEntity().getContentLength(),
                httpResponse.getEntity().getContent());
    }
}
