/*
 * Fetches and post-processes a records response. isValidResponse accepts only a non-empty object
 * that has "records" and has no "storedValue". execute runs the base task, then passes the records
 * array through extractRecords and two transformRecords passes, each pass feeding the next, and
 * writes the final array back under "records".
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records json response definition
 *
 */
public class RecordsResponse extends Task {

    /**
     * Constructor
     *
     * @param pContext The context
     * @param pJson Json used for getting data
     * @param pMajor Major
     * @param pMinor Minor
     */
    public RecordsResponse(Context pContext, JSONObject pJson, int pMajor, int pMinor) {
        super(pContext, pJson, pMajor, pMinor);
    }

    @Override
    public boolean isValidResponse(JSONObject pJson, int pResultCode) {
        if (pJson == null) {
            return false;
        }
        if (pJson.length() == 0) {
            return false;
        }
        if (pJson.has("storedValue")) {
            return false;
        }
        if (!pJson.has("records")) {
            return false;
        }
        return true;
    }

    @Override
    public JSONObject execute() throws Exception {
        // Null results and results without "records" are returned unchanged.
        JSONObject iReturn = super.execute();
        if (iReturn != null) {
            if (iReturn.has("records")) {
                JSONArray iOriginal = iReturn.getJSONArray("records");
                JSONArray iExtracted = extractRecords(iOriginal, 23, 1, 2);
                JSONArray iFirst = transformRecords(iExtracted, 3, 0, 1);
                JSONArray iSecond = transformRecords(iFirst, 3, 250, 2);

                iReturn.put("records", iSecond);
            }
        }
        return iReturn;
    }
}
