/*
 * Starts password recovery by sending the email and mobile values from the Bundle as query
 * parameters.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class ForgotPasswordRequest extends
		ElraNorRequest<STATUS_Data, SubscribeRequest> {

	Bundle mbundle;

	public ForgotPasswordRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data> iRequestStatus, Bundle bundle) {
		super(context, offset, iRequestStatus);
		mbundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("alliance/App/forgotpwd.php",
				false);
		// Both parameters are always added, so a missing key passes null to NameValue.
		urlBuilder.addParam(new NameValue("email", mbundle.getString("email")));
		urlBuilder.addParam(new NameValue("mobile", mbundle.getString("mobile")));

		return urlBuilder;
	}
}
