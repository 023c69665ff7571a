package com.elranor.request.helper;

import com.android.volley.VolleyError;

import java.io.Serializable;

/**
 * Outcome of one request, kept per request id: its status, the parsed response, and on failure
 * the Volley error and its message. Serializable because RequestTracker keeps a list of them.
 */
public class RequestResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int mRequestId;
	private RequestTracker.RequestStatus mRequestStatus;
	private transient T mRequestResponse;
	private boolean mRequestFailed;
	private String mErrorMessage;
	private transient VolleyError mError;

	public RequestResult(int requestId) {
		this.mRequestId = requestId;
	}

	public int getRequestId() {
		return mRequestId;
	}

	public void setRequestStatus(RequestTracker.RequestStatus requestStatus) {
		this.mRequestStatus = requestStatus;
	}

	public RequestTracker.RequestStatus getRequestStatus() {
		return mRequestStatus;
	}

	public void setRequestResponse(T requestResponse) {
		this.mRequestResponse = requestResponse;
	}

	public T getRequestResponse() {
		return mRequestResponse;
	}

	public void setRequestFailed(boolean requestFailed) {
		this.mRequestFailed = requestFailed;
	}

	public boolean isRequestFailed() {
		return mRequestFailed;
	}

	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setError(VolleyError error) {
		this.mError = error;
	}

	public VolleyError getError() {
		return mError;
	}
}
