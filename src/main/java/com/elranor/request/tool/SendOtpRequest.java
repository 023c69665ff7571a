package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class SendOtpRequest extends ElraNorRequest<STATUS_Data,SendOtpRequest> {

	private Bundle mBundle;


	public SendOtpRequest(Context ctx, int requestId, ElranorRequestTask.IRequestStatus<STATUS_Data> status,
						  Bundle bundle) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}


	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		builder.appendPathElement("alliance/App/sendOtp.php",false);

		// Each value is read once to test it for emptiness and read again when added, and both
		// reads return the same string.
		final String type = mBundle.getString("type");
		final String mobile = mBundle.getString("mobile");
		final String otp = mBundle.getString("otp");

		// Each of the three is optional on its own, so one class covers calls that carry any
		// subset of them. If all three are empty, the URL has only the path.
		if(!TextUtils.isEmpty(type))
			builder.addParam(new NameValue("type", mBundle.getString("type")));
		if(!TextUtils.isEmpty(mobile))
			builder.addParam(new NameValue("mobile", mBundle.getString("mobile")));
		if(!TextUtils.isEmpty(otp))
			builder.addParam(new NameValue("otp", mBundle.getString("otp")));

		return builder;
	}

}
