/*
 * Turns a raw response body, status code and error message into JSON.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

public interface ResponseParser {
	JSONObject parse(byte[] html, int statusCode, String errorMessage);
}
