/*
 * Wraps a BaseRequest together with a listener and a RequestResult of its own that shares the
 * request's id. execute() marks that result STARTED and starts the wrapped request. The Volley
 * callbacks here fill the result the same way BaseRequest does and hand it to the listener.
 */
package com.elranor.request.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elranor.AppController;
import com.elranor.request.helper.RequestResult;
import com.elranor.request.helper.RequestTracker;

public class ElranorRequestTask<D> implements Response.Listener<D>,
		Response.ErrorListener {

	/**
	 * Receives the result once per finished request, for success and failure alike; the result's
	 * failed flag tells them apart.
	 */
	public interface IRequestStatus<D> {
		public abstract void onRequestCompleted(RequestResult<D> result);
	}

	private final BaseRequest<? extends D, ?> mRequest;
	private final IRequestStatus<D> mResponseListener;

	private RequestResult<D> mRequestResult;

	public ElranorRequestTask(BaseRequest<? extends D, ?> request,
			IRequestStatus<D> listener) {
		this.mRequest = request;
		this.mResponseListener = listener;
		this.mRequestResult = new RequestResult<D>(mRequest.getRequestId());

	}

	public void execute() {
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.STARTED);
		mRequest.execute();
	}

	@Override
	public void onResponse(D response) {
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.FINISHED);
		mRequestResult.setRequestResponse(response);
		mRequestResult.setRequestFailed(false);

		if (mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.FINISHED);
		mRequestResult.setRequestFailed(true);

		if (error != null) {
			mRequestResult.setErrorMessage(error.getMessage());
			mRequestResult.setError(error);
		}

		if (mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}

	}

	/**
	 * Hands the tag to AppController unchanged, so it is not limited to this task's request id.
	 */
	public void cancel(Object tag) {
		AppController.getInstance().cancelPendingRequests(tag);
	}

	/**
	 * Cancels by request id, which matches only when the id is not -1, because BaseRequest tags a
	 * request only in that case.
	 */
	public void cancelAll() {

		if (mRequest != null) {
			AppController.getInstance().cancelPendingRequests(
					mRequest.getRequestId());
		}

	}

}
