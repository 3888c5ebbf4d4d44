/*
 * Holds an HTTP response: status code, body bytes, completion flag, timestamp and headers. Headers
 * are kept both as a map and as an ordered list; each constructor takes one form and derives the
 * other through toHeaderList or toHeaderMap.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetworkResponse {

    public final byte[] body;
    public final int code;
    public final Map<String, String> headers;
    public final List<Header> headerList;
    public final boolean complete;
    public final long timestamp;

    private NetworkResponse(int code, byte[] body, Map<String, String> headers, List<Header> headerList, boolean complete, long timestamp) {
        this.code = code;
        this.body = body;
        this.headers = headers;
        // The list is wrapped read-only, while the map is stored as received.
        this.headerList = headerList == null ? null : Collections.unmodifiableList(headerList);
        this.complete = complete;
        this.timestamp = timestamp;
    }

    @Deprecated
    public NetworkResponse(
        int code,
        byte[] body,
        Map<String, String> headers,
        boolean complete,
        long timestamp
    ) {
        this(code, body, headers, toHeaderList(headers), complete, timestamp);
    }

    public NetworkResponse(int code,
            byte[] body,
            boolean complete,
            long timestamp,
            List<Header> headers)
    {
        this(code, body, toHeaderMap(headers), headers, complete, timestamp);
    }

    @Deprecated
    public NetworkResponse(byte[] body, Map<String, String> headers) {
        // This body-only form assumes status 200, an incomplete response and timestamp 0.
        this(200, body, headers, false, 0L);
    }

    private static List<Header> toHeaderList(Map<String, String> headers) {
        // null stays null and an empty map becomes an empty list; otherwise list order follows the
        // map's iteration order.
        if (headers == null) {
            return null;
        } else if (headers.isEmpty()) {
            return Collections.emptyList();
        }

        List<Header> headerList = new ArrayList<>(headers.size());

        for (Map.Entry<String, String> e : headers.entrySet()) {
            Header h = new Header(e.getKey(), e.getValue());
            headerList.add(h);
        }

        return headerList;
    }

    private static Map<String, String> toHeaderMap(List<Header> headers) {
        if (headers == null) {
            return null;
        } else if (headers.isEmpty()) {
            return Collections.emptyMap();
        }

        // Keys are case-insensitive and later headers overwrite earlier ones: "Set-Cookie: a" then
        // "set-cookie: b" leave one entry with value b, while the list keeps both.
        Map<String, String> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        for (Header h : headers) {
            headerMap.put(h.getName(), h.getValue());
        }

        return headerMap;
    }
}
