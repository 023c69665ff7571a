/*
 * Refreshes a login and returns New_Login_Data. The mobile, email, OTP-verified flag and unique id
 * are taken from the constructor's Bundle and added to the loginrefresh query.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.New_Login_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class LoginRefreshRequest extends ElraNorRequest<New_Login_Data, LoginRefreshRequest> {

	public LoginRefreshRequest(Bundle mBundles , Context context, int requestID,
			ElranorRequestTask.IRequestStatus<New_Login_Data> status) {
		super(context, requestID, status);
		this.mBundle = mBundles;
	}

	private Bundle mBundle;
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuiler = super.getUrlBuilder();
		urlBuiler.appendPathElement("alliance/App/loginrefresh.php",false);
		urlBuiler.addParam(new NameValue("mobile" , mBundle.getString("mobile")));
		urlBuiler.addParam(new NameValue("email" , mBundle.getString("email")));
		// The bundle key and the query name are both spelled otpverifed, so callers must store the
		// value under that exact key. getInt gives 0 when the key is absent.
		urlBuiler.addParam(new NameValue("otpverifed" , mBundle.getInt("otpverifed")));
		urlBuiler.addParam(new NameValue("uniqueid" , mBundle.getString("uniqueid")));
		return urlBuiler;
	}

}
