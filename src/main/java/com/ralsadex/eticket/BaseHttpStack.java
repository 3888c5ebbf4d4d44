package com.ralsadex.eticket;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An HTTP stack abstraction.
 */
public abstract class BaseHttpStack implements HttpStack {

    /**
     * Adapts the result of {@link #executeRequest} to the deprecated Apache response type.
     */
    @Override
    @Deprecated
    public final org.apache.http.HttpResponse performRequest(
            NetworkRequest<?> request, Map<String, String> additionalHeaders) throws IOException {
        HttpResult responseNetwork = executeRequest(request, additionalHeaders);
        // The protocol is always HTTP/1.1 here, whatever version the stack actually used.
        ProtocolVersion protocolVersion =
                new ProtocolVersion("HTTP", 1, 1);
        // The reason phrase is left empty because HttpResponse only carries the numeric status.
        BasicStatusLine statusLine =
                new BasicStatusLine(protocolVersion, responseNetwork.getStatusCode(), "");
        BasicHttpResponse response = new BasicHttpResponse(statusLine);
        List<Header> headerList = new ArrayList<>();
        // Headers are copied one by one in their original order, so duplicate names are kept.
        for (com.ralsadex.eticket.Header header : responseNetwork.getHeaders()) {
            headerList.add(new BasicHeader(header.getName(), header.getValue()));
        }
        Header[] headers = headerList.toArray(new Header[headerList.size()]);
        response.setHeaders(headers);
        InputStream responseContent = responseNetwork.getContent();
        // A response without content gets no entity at all, not an empty one, so callers must
        // handle a null entity.
        if (null != responseContent) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(responseContent);
            entity.setContentLength(responseNetwork.getContentLength());
            response.setEntity(entity);
        }
        return response;
    }

    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request The request to perform.
     * @param additionalHeaders Additional headers to be sent together with the request's own headers
     * @return the status code, headers and content returned by the server
     */
    public abstract HttpResult executeRequest(
            NetworkRequest<?> request, Map<String, String> additionalHeaders) throws IOException;
}
