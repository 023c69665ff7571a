/*
 * Builds the request that returns one UserData. It copies the location, token, hs and unique-id
 * values from the constructor's Bundle into query parameters, then adds a fixed platform type.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.UserData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetUserInfoRequest extends ElraNorRequest<UserData, GetUserInfoRequest> {
	private Bundle mBundle;

	public GetUserInfoRequest(Context context, int requestID, ElranorRequestTask.IRequestStatus<UserData> status, Bundle mBundle) {
		super(context, requestID, status);
		this.mBundle = mBundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url = super.getUrlBuilder();
		url.appendPathElement("alliance/App/getmydalauser.php",false);
		// The bundle keys are lower case and match the query names one for one. A missing key
		// gives null rather than an exception.
		url.addParam(new NameValue("lat" ,mBundle.getString("lat")));
		url.addParam(new NameValue("long" ,mBundle.getString("long")));
		url.addParam(new NameValue("tokenid" ,mBundle.getString("tokenid")));
		url.addParam(new NameValue("hs" ,mBundle.getString("hs")));
		url.addParam(new NameValue("uniqueid" ,mBundle.getString("uniqueid")));
		// This is the only value not taken from the bundle, and it is the same for every instance.
		url.addParam(new NameValue("type" ,"android"));
		return url;
	}
}
