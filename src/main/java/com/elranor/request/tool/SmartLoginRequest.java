/*
 * Starts a login or sign-up by posting type, email and mobile from the Bundle. It uses the same
 * server path that VerifyOTPRequest later queries with an OTP. No query parameters are added here;
 * all three values travel in the POST body built by getParams.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Smart Login request to the server.
 * 
 */
public class SmartLoginRequest extends ElraNorRequest<STATUS_Data, SmartLoginRequest> {
	
	private Bundle mBundle;
	
	/**
	 * Unlike most requests here, the Bundle comes first in the argument list. It must be non-null
	 * because getParams reads it directly.
	 */
	public SmartLoginRequest(Bundle bundle, Context context, int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data> listener) {
		super(context, requestCode, listener);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getUrlBuilder();
		mURL.appendPathElement("alliance/loginsingup.php", false);
		return mURL;
	}
	
	@Override
	protected  HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		
		// Keys missing from the Bundle give null values, which HashMap accepts, so the map holds
		// exactly these three keys.
		params.put("type", mBundle.getString("type"));
		params.put("email", mBundle.getString("email"));
		params.put("mobile", mBundle.getString("mobile"));
		
		return params;
	}

}
