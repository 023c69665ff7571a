package com.elranor.request.impl;

import com.android.volley.VolleyError;

/**
 * <p>
 * Allows for a convenient listener for type specific results.
 * 
 * 
 * @param <D>
 */
public interface I_ResponseListener<D> {
	public void onCancelled();

	public void onSuccess(D result);

	public void onException(Class<?> caller, VolleyError ex);

	public void onConfigurationChanged();
}
