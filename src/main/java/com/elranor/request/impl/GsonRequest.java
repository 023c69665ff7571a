package com.elranor.request.impl;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elranor.database.ElraNorDBHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that parses the JSON response with Gson.
 * 
 * 
 * @param <T>
 *            JSON type of response expected
 */
public class GsonRequest<T> extends Request<T> {
	public final Gson gson = new Gson();
	public final Class<T> clazz;
	public final Map<String, String> headers;
	public final Response.Listener<T> listener;
	public final Map<String, String> params;
	public static final String TAG = "GsonRequest - ";
	public Context mContext;
	public String mDBKey;
	public boolean mIsDatabase;
	public boolean mCache;

	/** Request timeout in milliseconds */
	protected static final int TIME_OUT_DEFAULT = 20 * 1000; // 20 Seconds

	public RetryPolicy mRetryPolicy = new RetryPolicy() {

		@Override
		public int getCurrentTimeout() {
			return TIME_OUT_DEFAULT;
		}

		@Override
		public int getCurrentRetryCount() {

			return 0;
		}

		@Override
		public void retry(VolleyError error) throws VolleyError {

		}
	};

	/**
	 * Make a GET request and return a parsed object from JSON.
	 * 
	 * @param DBKey
	 *            Key for Database call
	 * @param isDB
	 *            Whether the response is stored in the database
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 * @param headers
	 *            Map of request headers
	 */
	public GsonRequest(Context ctx, boolean isDB, String DBKey, boolean PreFetch, String url, Class<T> clazz,
			Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = null;
		this.listener = listener;
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_DEFAULT, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setShouldCache(PreFetch);
		mContext = ctx;
		mIsDatabase = isDB;
		mDBKey = DBKey;
		mCache = PreFetch;
	}

	/**
	 * Make a GET request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 * @param headers
	 *            Map of request headers
	 */
	public GsonRequest(String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = null;
		this.listener = listener;
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_DEFAULT, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Make a POST request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 * @param headers
	 *            Map of request headers
	 */
	public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
			Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = params;
		this.listener = listener;
		setRetryPolicy(new DefaultRetryPolicy(TIME_OUT_DEFAULT, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		System.out
				.println("pkpkpkpkpkpkpkp into method parseNetworkResponse in file GsonRequest.java");
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			if (TextUtils.isEmpty(json)) {
				throw new JsonSyntaxException("Blank Data");
			}
			T parsedGSON = gson.fromJson(json, clazz);

			if (parsedGSON != null) {
				if (mIsDatabase) {
					ElraNorDBHelper.getInstance(mContext).updateOrInsertData(mDBKey, json);
				}
				return Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				throw new JsonSyntaxException("Corrupt Data");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			if (mIsDatabase) {
				Cursor c = ElraNorDBHelper.getInstance(mContext).queryData(mDBKey);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String NewData = c.getString(1);
					c.close();
					T parsedGSON = gson.fromJson(NewData, clazz);
					return Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
				} else {
					if (c != null) {
						c.close();
					}
					e.printStackTrace();
					return Response.error(new ParseError(e));
				}

			} else {
				e.printStackTrace();
				return Response.error(new ParseError(e));
			}

		}
	}
}
