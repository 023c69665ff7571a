/*
 * A Volley request whose response body is decoded from JSON into an instance of a given class with
 * Gson. The constructor that is used decides the body: none for GET, the given form fields for a
 * POST with a map, or a multipart entity for a POST with a builder. Every form sets one retry
 * policy, a 10-second timeout with no retries. For multipart, the content type and the body bytes
 * come from one lazily built entity, so the boundary in the header matches the one in the body.
 */
package com.elranor.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class ElranorGsonRequest<T> extends Request<T> {

	private Gson gson = new Gson();
	private Class<T> mClass;
	private Map<String, String> mParams;
	private Response.Listener<T> mListener;
	private MultipartEntityBuilder mBuilder;
	private HttpEntity mEntity;

	/**
	 * Builds the entity at most once and caches it. It is only reached when mBuilder is non-null,
	 * because both callers check that first.
	 */
	private HttpEntity getEntity() {
		if (mEntity == null) {
			mEntity = mBuilder.build();
		}
		return mEntity;
	}

	/**
	 * A 10000 ms timeout and 0 retries mean a slow request fails once instead of being sent again.
	 */
	private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000, 0,
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	ElranorGsonRequest(final Class<T> pClazz, String url,
			final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, errorListener);
		this.mClass = pClazz;
		mListener = listener;
		setRetryPolicy(mRetryPolicy);
	}

	ElranorGsonRequest(final Class<T> pClazz, String url,
			final Map<String, String> pMap,
			final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		this.mClass = pClazz;
		this.mParams = pMap;
		mListener = listener;
		setRetryPolicy(mRetryPolicy);
	}
	
	ElranorGsonRequest(final Class<T> pClazz, String url,
			final MultipartEntityBuilder builder,
			final Response.Listener<T> listener,
			final Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		this.mClass = pClazz;
		mListener = listener;
		this.mBuilder = builder;
		setRetryPolicy(mRetryPolicy);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// When no map was given, Volley's default params are used.
		return mParams == null ? super.getParams() : mParams;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body bytes are decoded with the charset that Volley's parser takes from the
			// response headers.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(gson.fromJson(json, mClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
	
	@Override
	public String getBodyContentType() {
		// The multipart content type carries the boundary that the body written by getBody uses.
		if(mBuilder!=null)
		return getEntity().getContentType().getValue();
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if(mBuilder != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			 try {
				// Uses the same built entity as the content type; if writing fails, the request
				// fails with an error.
				getEntity().writeTo(bos);
					} catch (IOException e) {
			      VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
			      throw new AuthFailureError("Failed to write multipart body", e);
				}

			  return bos.toByteArray();
		}

		// Without a builder, Volley's default form-encodes getParams, so only the map-based POST
		// sends fields.
		return super.getBody();
	}
}
