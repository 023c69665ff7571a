/*
 * Keeps an in-memory list of RequestResult objects that can be looked up or removed by request id.
 * The list keeps insertion order and may hold several entries with the same id. Lookup and removal
 * by id act only on the first match.
 */
package com.elranor.request.helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestTracker implements Serializable{

	private static final long serialVersionUID = 1975499660172110728L;

	public static enum RequestStatus {
		STARTED, PROGRESS, FINISHED
	};

	private List<RequestResult> requestResults;

	public RequestTracker() {
		this.requestResults = new ArrayList<RequestResult>();
	}

	public void addRequestResult(RequestResult requestResult) {
		this.requestResults.add(requestResult);
	}

	public List<RequestResult> getRequestResult() {
		return requestResults;
	}

	public void removeRequestResultByRequestID(int pRequestId) {
		if (requestResults != null && !requestResults.isEmpty()) {
			// Breaking right after the removal is what stops the for-each loop from going on over
			// a changed list and throwing ConcurrentModificationException.
			for (RequestResult requestResult : requestResults) {
				if (requestResult.getRequestId() == pRequestId) {
					requestResults.remove(requestResult);
					break;
				}
			}
		}
	}

	public void removeRequestResult(RequestResult pRequestResult) {
		if (requestResults != null && !requestResults.isEmpty()
				&& pRequestResult != null) {
			// Removes the first entry equal to the given one, by RequestResult's equals.
			requestResults.remove(pRequestResult);
		}
	}

	public RequestResult findRequestResultByRequestId(int pRequestId) {
		RequestResult result = null;
		if (requestResults != null && !requestResults.isEmpty()) {
			for (RequestResult requestResult : requestResults) {
				if (requestResult.getRequestId() == pRequestId) {
					return requestResult;
				}
			}
		}
		// Null when the list is empty or no entry has the id.
		return result;
	}
}
