/*
 * Callbacks a response handler implements: one failure callback with status, headers and cause,
 * and onSuccess overloads for text, a JSON object or array, and raw bytes.
 */
package com.elranor.request.impl;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks for handling response content.
 */
public interface ContentResponseHandler {

	void onFailure(int statusCode, Header[] headers, Throwable throwable);

	void onSuccess(int statusCode, String response);

	void onSuccess(int statusCode, JSONArray jsonArray);

	void onSuccess(int statusCode, JSONObject jsonObject);

	void onSuccess(int statusCode, byte[] binaryData);
}
