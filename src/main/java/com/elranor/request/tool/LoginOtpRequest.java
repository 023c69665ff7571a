/*
 * Sends a login or signup OTP request and returns STATUS_Data. The type, mobile, cs and resend
 * values are copied from the constructor's Bundle into the query. The loginsingup path sits
 * directly under alliance, not under App.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class LoginOtpRequest extends ElraNorRequest<STATUS_Data, SmartLoginRequest>{

	public LoginOtpRequest(Bundle mBundles , Context context, int requestID,
			ElranorRequestTask.IRequestStatus<STATUS_Data> status) {
		super( context, requestID, status);
		this.mBundle = mBundles;
	}
	private Bundle mBundle;
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url = super.getBuilder();
		url.appendPathElement("alliance/loginsingup.php",false);
		url.addParam(new NameValue("type" ,mBundle.getString("type")));
		url.addParam(new NameValue("mobile" ,mBundle.getString("mobile")));
		url.addParam(new NameValue("cs" ,mBundle.getString("cs")));
		// resend is read with getInt, so a bundle without it sends 0.
		url.addParam(new NameValue("resend" ,mBundle.getInt("resend")));
		return url;
	}
	
}
