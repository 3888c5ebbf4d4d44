/*
 * Pairs a request JSON object with its response; both setters return this, so they can be chained
 * after construction.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

public class JsonExchange {

  private JSONObject requestJson;
  private JSONObject responseJson;
  /**
   * Milliseconds since the epoch at construction; no method changes it afterwards.
   */
  private Long timestamp = System.currentTimeMillis();

  public JSONObject getRequestJson() {
    return requestJson;
  }

  public JSONObject getResponseJson() {
    return responseJson;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public JsonExchange setRequestJson(JSONObject requestJson) {
    this.requestJson = requestJson;
    return this;
  }

  public JsonExchange setResponseJson(JSONObject responseJson) {
    this.responseJson = responseJson;
    return this;
  }
}
