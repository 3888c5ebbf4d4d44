/*
 * Callback contract for a request that succeeds, fails or delivers a JSON array.
 */
package com.ralsadex.eticket;

import org.json.JSONArray;

public interface  ArrayResponseListener {
    void onSuccess();
    void onError();
    void onArrayReceived(JSONArray response);

}
