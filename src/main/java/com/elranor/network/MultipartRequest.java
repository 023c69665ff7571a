package com.elranor.network;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Multipart POST whose body is the entity of the given builder and whose JSON reply is parsed
 * with Gson into clazz. The bundle holds the values the caller put into the builder; the request
 * sends only what the builder holds.
 */
public class MultipartRequest<T> extends Request<T> {

	private Gson gson = new Gson();
	private Class<T> mClass;
	private Response.Listener<T> mListener;
	private MultipartEntityBuilder mBuilder;
	private Bundle mBundle;

	/**
	 * An upload can take long on a slow link; one long timeout and no retry, so a file is not sent
	 * twice.
	 */
	private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(60000, 0,
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

	public MultipartRequest(MultipartEntityBuilder builder, String url,
			Response.Listener<T> listener, Response.ErrorListener errorListener,
			Bundle bundle, Class<T> clazz) {
		super(Request.Method.POST, url, errorListener);
		this.mBuilder = builder;
		this.mListener = listener;
		this.mBundle = bundle;
		this.mClass = clazz;
		setShouldCache(false);
		setRetryPolicy(mRetryPolicy);
	}

	@Override
	public String getBodyContentType() {
		// The content type carries the boundary that getBody writes.
		return mBuilder.build().getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mBuilder.build().writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
			throw new AuthFailureError("Failed to write multipart body", e);
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(gson.fromJson(json, mClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null)
			mListener.onResponse(response);
	}
}
