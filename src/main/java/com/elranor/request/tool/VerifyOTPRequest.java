/*
 * Checks a one-time password against the same server path that SmartLoginRequest posts to. Here
 * type, mobile, uid and otp go in the query string instead of a body. The Bundle must be non-null
 * and is read when the URL is built.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

/**
 * verify OTP request to the server.
 * 
 */
public class VerifyOTPRequest extends ElraNorRequest<STATUS_Data, VerifyOTPRequest> {
	
	private Bundle mBundle;
	
	public VerifyOTPRequest(Bundle bundle, Context context, int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data> listener) {
		super(context, requestCode, listener);
		mBundle = bundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getUrlBuilder();
		mURL.appendPathElement("alliance/loginsingup.php", false);
		
		// Key names match the Bundle's, and missing entries come through as null rather than being
		// skipped.
		mURL.addParam(new NameValue("type", mBundle.getString("type")));
		mURL.addParam(new NameValue("mobile", mBundle.getString("mobile")));
		mURL.addParam(new NameValue("uid", mBundle.getString("uid")));
		mURL.addParam(new NameValue("otp", mBundle.getString("otp")));
		
		return mURL;
	}
}
