/*
 * Callback interface that receives a begin signal, batches of records as JSON arrays, and an end
 * signal.
 */
package com.ralsadex.eticket;

import org.json.JSONArray;

public interface RecordListener {
    void onEnd();

    void onRecords(JSONArray jSONArray);

    void onBegin();
}
