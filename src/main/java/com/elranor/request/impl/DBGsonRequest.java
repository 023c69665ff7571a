package com.elranor.request.impl;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.Response;
import com.elranor.database.ElraNorDBHelper;

import java.util.Map;

public class DBGsonRequest<T> extends GsonRequest<T> {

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
	public DBGsonRequest(Context ctx, boolean isDB, String DBKey, boolean PreFetch, String url, Class<T> clazz,
			Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(ctx, isDB, DBKey, PreFetch, url, clazz, headers, listener, errorListener);
	}

	/**
	 * Read the stored response for the database key and deliver it parsed.
	 */
	public void startProcess() {
		String mDBData = "";
		Cursor c = ElraNorDBHelper.getInstance(mContext).queryData(mDBKey);
		if (c != null) {
			// No stored row for the key leaves the data empty
			if (c.moveToFirst()) {
				mDBData = c.getString(1);
			}
			c.close();
		} else {
			mDBData = "";
		}

		parseResponse(mDBData);
	}

	protected void parseResponse(final String str) {

		try {
			listener.onResponse(gson.fromJson(str, clazz));

		} catch (Exception e) {

		}

	}

}
