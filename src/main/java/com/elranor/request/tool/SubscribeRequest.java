/*
 * Builds a subscription query whose parameters depend on the Bundle's int KEY. A value of 1 sends
 * submanual and email; any other value, including 0 when KEY is absent, sends userid instead.
 * __request, source and mastermid are always sent first, and V is always appended last as the
 * constant 23.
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
 * Subscription request to the server.
 *
 */
public class SubscribeRequest extends ElraNorRequest<STATUS_Data, SubscribeRequest> {
	
	private Bundle mbundle;

	public SubscribeRequest(Context context, int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data> listener, Bundle bundle) {
		super(context, requestCode, listener);
		mbundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getUrlBuilder();
		mURL.appendPathElement("alliance/App/getonlinesubsv3.php", false);
		mURL.addParam(new NameValue("__request", mbundle.getString("__request")));
		mURL.addParam(new NameValue("source", mbundle.getString("source")));
		// mastermid is read with getInt, so it must be stored as an int; a missing key or a String
		// value yields 0.
		mURL.addParam(new NameValue("mastermid", mbundle.getInt("mastermid")));
		
		// For example, KEY = 1 adds submanual and email, while KEY = 2 or no KEY adds only userid.
		if(mbundle.getInt("KEY") == 1) {
			mURL.addParam(new NameValue("submanual", mbundle.getInt("submanual")));
			mURL.addParam(new NameValue("email", mbundle.getString("email")));
		}else {
			mURL.addParam(new NameValue("userid", mbundle.getString("userid")));
		}
		
		mURL.addParam(new NameValue("V", 23));
		return mURL;
	}

}
