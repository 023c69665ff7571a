/*
 * Base for typed requests: subclasses override hooks for verb, scheme, host, headers, params and
 * database key, and execute() turns them into a GsonRequest on AppController's Volley queue. This
 * object is both its own success and error listener. It fills one RequestResult that carries the
 * request id and hands it to the IRequestStatus listener. T, read from the subclass's generic
 * superclass, is the class Gson parses into.
 */
package com.elranor.request.impl;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elranor.AppController;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.request.helper.RequestResult;
import com.elranor.request.helper.RequestTracker;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BaseRequest<T, Y extends BaseRequest<T, Y>> implements
		Response.Listener<T>, Response.ErrorListener {

	private static final String TAG = BaseRequest.class.getSimpleName() + " - ";
	private int mRequestId = -1;
	private final Class<T> responseClass;
	private ElranorRequestTask.IRequestStatus<T> mResponseListener;
	private RequestResult<T> mRequestResult;
	protected Context mContext;
	/**
	 * Read by ElraNorRequest to decide whether user and device parameters join the URL.
	 */
	protected boolean mUseSuperValues;
	protected boolean mShouldCache;
	/**
	 * Passed to GsonRequest as its database flag, with getKeyForDB() as the key.
	 */
	protected boolean database;

	public BaseRequest(Context context, int requestId,
			ElranorRequestTask.IRequestStatus<T> listener) {
		mRequestId = requestId;
		// Needs the direct superclass written with concrete type arguments, as in class X extends
		// ElraNorRequest<Foo, X>. A plain BaseRequest instance has no ParameterizedType here, and
		// the cast fails.
		Type[] typeArguments = ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments();
		try {
			responseClass = findActualClassArgument(typeArguments[0]);
		} catch (RuntimeException ex) {
			throw ex;
		}
		mUseSuperValues = true;
		mRequestResult = new RequestResult<T>(requestId);
		mResponseListener = listener;
		mContext = context;
		database = false;
		mShouldCache = true;

	}

	@SuppressWarnings("unchecked")
	private static <Z> Class<Z> findActualClassArgument(Type typeArgument) {
		if (typeArgument instanceof ParameterizedType) {
			return (Class<Z>) ((ParameterizedType) typeArgument).getRawType();
		} else if (typeArgument instanceof GenericArrayType) {
			Class<?> componentClass = (Class<?>) ((GenericArrayType) typeArgument)
					.getGenericComponentType();
			return (Class<Z>) Array.newInstance(componentClass, 0).getClass();
		} else {
			return (Class<Z>) typeArgument;
		}
	}

	protected Context getContext() {
		return mContext;
	}

	protected boolean isDatabase() {
		return database;
	}

	protected int getRequestId() {
		return mRequestId;
	}

	protected boolean isCachingAllowed() {
		return false;
	}

	private Integer getHostPort() {
		return null;
	}

	protected Map<String, String> getParams() {
		return null;
	}

	/**
	 * With a null error, the message and error keep whatever the result already held.
	 */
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

	protected void modifyResponse(T response) {

	}

	protected void saveInDatabase(T response) {

	}

	private boolean DataExistInDB() {
		boolean isDataExists = false;
		String strDate = null;
		try {
			Cursor mCursor = ElraNorDBHelper.getInstance(getContext())
					.queryDate(getKeyForDB());
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				strDate = mCursor.getString(0);
				SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault());
				Date mParsedDate = mDate.parse(strDate);
				Date mCurrentDate = mDate.parse(mDate.format(new Date()));
				if (mParsedDate.before(mCurrentDate)) {
					ElraNorDBHelper.getInstance(getContext()).deleteData(
							getKeyForDB());

				} else {
					isDataExists = true;
				}
			}
		} catch (Exception e) {
		}
		return isDataExists;
	}

	protected String getKeyForDB() {
		return "";
	}

	/**
	 * saveInDatabase and then modifyResponse both run before the result is filled, so the listener
	 * sees the response as the hooks left it.
	 */
	@Override
	public void onResponse(T response) {

		saveInDatabase(response);
		modifyResponse(response);

		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.FINISHED);
		mRequestResult.setRequestResponse(response);
		mRequestResult.setRequestFailed(false);

		if (mResponseListener != null) {
			mResponseListener.onRequestCompleted(mRequestResult);
		}
	}

	protected Class<T> getResponseClass() {
		return responseClass;
	}

	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.GET;
	}

	protected HTTPScheme getHttpScheme() {
		return HTTPScheme.HTTP;
	}

	/**
	 * The value already begins with a scheme, so URLBuilder keeps it rather than prefixing
	 * getHttpScheme().
	 */
	protected String getHostName() {
		return "http://www.shopdeals.example";
	}

	/**
	 * getHostPort() returns null, so the scheme's default port is used and left out of the URL.
	 */
	protected URLBuilder getUrlBuilder() {
		Integer port = getHostPort();
		return port != null ? new URLBuilder(getHttpScheme(), getHostName(),
				port.intValue()) : new URLBuilder(getHttpScheme(), getHostName());
	}

	protected String getUrl() {
		return getUrlBuilder().toString();
	}

	protected Map<String, String> getHeaders() {
		return null;
	}

	/**
	 * The outcome arrives later on this same result, through onResponse or onErrorResponse.
	 */
	public void execute() {
		mRequestResult.setRequestStatus(RequestTracker.RequestStatus.STARTED);
		_executeForURL();
	}

	protected AbstractContentResponseHandler getResponseHandler() {
		return null;
	}

	/**
	 * GET passes the database flag and key, so GsonRequest can store the JSON or fall back to a
	 * stored copy when parsing fails. POST sends getParams() as its body with no database
	 * handling. Any verb other than these four throws UnsupportedOperationException.
	 */
	protected void _executeForURL() {
		final Class<T> aClass = getResponseClass();
		GsonRequest<T> request = null;
		switch (getHTTPMethod()) {
		case GET: {
			request = new GsonRequest<T>(getContext(), isDatabase(),
					getKeyForDB(), isCachingAllowed(), getUrl(), aClass,
					getHeaders(), this, this);

			break;
		}
		case DELETE: {
			break;
		}

		case POST:
			request = new GsonRequest<T>(getUrl(), aClass, getHeaders(),
					getParams(), this, this);
			break;
		case PUT: {
			break;

		}

		default:
			throw new UnsupportedOperationException(""
					+ getHTTPMethod().name() + " is not supported.");

		}
		if (request == null) {
			// DELETE and PUT build no request: the caller hears of it as of any failed request
			onErrorResponse(new VolleyError(getHTTPMethod().name() + " is not supported."));
			return;
		}
		// ElranorRequestTask.cancelAll cancels by this id; with the default -1 the request stays
		// untagged.
		if (mRequestId != -1) {
			request.setTag(mRequestId);
		}
		// Overrides the caching that the GET constructor took from isCachingAllowed(), so Volley's
		// cache is off for every request queued here.
		request.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(request);
	}

}
