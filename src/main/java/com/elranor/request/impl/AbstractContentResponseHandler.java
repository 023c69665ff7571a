/*
 * Gives every ContentResponseHandler callback an empty body, so a subclass overrides only the
 * outcomes it needs and the rest do nothing.
 */
package com.elranor.request.impl;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractContentResponseHandler implements
		ContentResponseHandler {

	/**
	 * A failure is dropped silently unless a subclass overrides this.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable) {

	}

	@Override
	public void onSuccess(int statusCode, String response) {

	}

	@Override
	public void onSuccess(int statusCode, JSONObject jsonObject) {

	}

	@Override
	public void onSuccess(int statusCode, JSONArray jsonArray) {

	}

	@Override
	public void onSuccess(int statusCode, byte[] binaryData) {

	}

}
