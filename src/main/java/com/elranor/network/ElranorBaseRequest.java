/*
 * Wraps one Volley request so that both its success and its failure become a RequestResult tagged
 * with the caller's request id and passed to a NetworkListener. Each constructor picks the GET,
 * form POST or multipart POST form of ElranorGsonRequest and registers this object as both of its
 * callbacks. execute then hands that request to the application's shared request queue.
 */
package com.elranor.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elranor.AppController;
import com.elranor.request.helper.RequestResult;

import java.util.Map;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public class ElranorBaseRequest<T> implements Response.Listener<T>,
		Response.ErrorListener {
	private Request<T> mGsonRequest = null;
	/**
	 * Stays -1 until a constructor stores the caller's id, which is copied into every result so
	 * that one listener can tell responses apart.
	 */
	private int mRequestId = -1;
	private RequestResult<T> mRequestResult;
	private ElranorNetwork.NetworkListener mListener;

	ElranorBaseRequest(int requestid, final Class<T> clazz, String url,
			ElranorNetwork.NetworkListener listener) {
		super();
		mRequestId = requestid;
		mListener = listener;
		mGsonRequest = new ElranorGsonRequest<T>(clazz, url, this, this);
	}

	ElranorBaseRequest(int requestid, final Class<T> clazz, String url,
			Map<String, String> map, ElranorNetwork.NetworkListener listener) {
		super();
		mRequestId = requestid;
		mListener = listener;
		mGsonRequest = new ElranorGsonRequest<T>(clazz, url, map, this, this);
	}

	ElranorBaseRequest(int requestid, final Class<T> clazz, String url,
			MultipartEntityBuilder builder, ElranorNetwork.NetworkListener listener) {
		mRequestId = requestid;
		mListener = listener;
		mGsonRequest = new ElranorGsonRequest<T>(clazz, url, builder, this, this);
	}

	public void execute() {
		AppController.getInstance().addToRequestQueue(mGsonRequest);
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		// A new result is built on each callback and replaces the old one. The message and error
		// are set only when Volley passes an error, and with no listener the outcome is dropped.
		mRequestResult = new RequestResult<T>(mRequestId);
		mRequestResult.setRequestFailed(true);
		if (pError != null) {
			mRequestResult.setErrorMessage(pError.getMessage());
			mRequestResult.setError(pError);
		}

		if (mListener != null) {
			mListener.onResponseReceived(mRequestId, mRequestResult);
		}
	}

	@Override
	public void onResponse(T pResponse) {
		mRequestResult = new RequestResult<T>(mRequestId);
		// Marking the result as not failed keeps success distinct from the failure path, which
		// sets the flag to true.
		mRequestResult.setRequestResponse(pResponse);
		mRequestResult.setRequestFailed(false);
		if (mListener != null) {
			mListener.onResponseReceived(mRequestId, mRequestResult);
		}

	}

}
