/*
 * Front end for Volley-based calls. Each send method builds an ElranorBaseRequest from the id, URL
 * and result class, starts it at once, and forwards its RequestResult to the listener given at
 * construction. The class type parameter fixes the response type for all requests sent through one
 * instance. The three methods differ only in body: none for GET, form fields, or a multipart
 * entity.
 */
package com.elranor.network;

import com.elranor.request.helper.RequestResult;

import java.util.Map;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public class ElranorNetwork<T> {

	/**
	 * Receives the caller's request id along with the result so that one listener can serve
	 * several calls.
	 */
	public interface NetworkListener {
		public void onResponseReceived(int requestId, RequestResult requestResult);
	}
	
	private NetworkListener mListener;

	public ElranorNetwork(NetworkListener listener) {
		this.mListener = listener;
	}

	public void sendGetRequest(int pElranor_Request_Hour_Slots_Id,
			String real_url, final Class<T> pClass) {
		
		// The listener given to the constructor must be non-null, because this callback calls it
		// without a check.
		new ElranorBaseRequest<T>(pElranor_Request_Hour_Slots_Id, pClass, real_url, new NetworkListener() {
			
			@Override
			public void onResponseReceived(int requestId, RequestResult requestResult) {
				mListener.onResponseReceived(requestId, requestResult);
			}
		}).execute();
	}

	public void sendPostRequest(int pElranor_Request_Hour_Slots_Id,
			String real_url, Map<String, String> pMap, final Class<T> pClass) {
		
		new ElranorBaseRequest<T>(pElranor_Request_Hour_Slots_Id, pClass, real_url,
				pMap, new NetworkListener() {

					@Override
					public void onResponseReceived(int requestId,
							RequestResult requestResult) {
						mListener.onResponseReceived(requestId, requestResult);
					}
				}).execute();
	}
	
	
	public void sendMultiPartRequest(int pElranor_Request_Hour_Slots_Id,
			String real_url, MultipartEntityBuilder entity, final Class<T> pClass) {
		
		// The builder is built lazily by the request, so it should not be changed after this call.
		new ElranorBaseRequest<T>(pElranor_Request_Hour_Slots_Id, pClass, real_url, entity, new NetworkListener() {
					@Override
					public void onResponseReceived(int requestId,
							RequestResult requestResult) {
						mListener.onResponseReceived(requestId, requestResult);
					}
				}).execute();
	}

}
