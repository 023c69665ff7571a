/*
 * Submits a user's preference selection. KG, USERID and IDS from the caller's Bundle go into the
 * query string, and KEY goes into the POST body. The Bundle is held by reference and read only
 * when getUrlBuilder and getParams run, so changes made to it before then are picked up.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Set user preferences request to the server.
 * 
 */
public class SetPreferncesRequest extends ElraNorRequest<STATUS_Data[], SetPreferncesRequest>{
	
	/**
	 * Must be non-null; both overrides read from it without a check.
	 */
	private Bundle mBundle;
	
	public SetPreferncesRequest(Context context, int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data[]> listener,Bundle bundle) {
		super(context, requestCode, listener);
		mBundle = bundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getUrlBuilder();
		mURL.appendPathElement("alliance/App/setpreferences.php", false);
		
		// Bundle.getString returns null for a missing key. These three are added unconditionally,
		// unlike the isEmpty checks in SetCardsRequest.
		mURL.addParam(new NameValue("KG" , mBundle.getString("KG")));
		mURL.addParam(new NameValue("USERID" , mBundle.getString("USERID")));
		mURL.addParam(new NameValue("IDS" , mBundle.getString("IDS")));
		
		return mURL;
	}

	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("KEY", mBundle.getString("KEY"));
		
		return params;
	}
}
