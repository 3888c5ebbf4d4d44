/*
 * Holds a process-wide, in-memory list of the last ten request/response JSON pairs. A lookup
 * returns the newest pair whose request text matches exactly and is younger than ten minutes.
 * Matching compares toString() output, so two requests match only when their serialized text is
 * identical.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;

import org.json.JSONObject;

public class ResponseCache {

    private static ResponseCache instance;
    private ArrayList<JsonExchange> entries;
    private final long cacheTtlMillis = 1000 * 60 * 10;//10min
    private final int maxSize = 10;

    private ResponseCache() {
        entries = new ArrayList<>();
    }

    public static ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }


    public void addEntry(JSONObject requestJson, JSONObject responseJson) {
        JsonExchange ringEntry = new JsonExchange().setRequestJson(requestJson).setResponseJson(responseJson);
        entries.add(ringEntry);
        // Keeps at most 10 entries by dropping the oldest, so the 11th add removes index 0.
        if (entries.size() > maxSize) {
            entries.remove(0);
        }
    }


    // Find response from the cache
    public JSONObject findResponse(JSONObject requestJson) {
        String rj = requestJson.toString();
        // Scans newest first so the latest response for a request wins. An expired match does not
        // stop the scan, and null means no fresh match was found.
        for (int i = entries.size() - 1; i >= 0; i--) {
            JsonExchange entry = entries.get(i);
            String cachedPattern = entry.getRequestJson().toString();
            if (cachedPattern.equals(rj)) {
                long cachedTimestamp = entry.getTimestamp();
                if (System.currentTimeMillis() - cachedTimestamp < cacheTtlMillis) {
                    return entry.getResponseJson();
                }
            }
        }
        return null;
    }


}
