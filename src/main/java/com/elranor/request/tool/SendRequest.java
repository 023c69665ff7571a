/*
 * Builds the URL for the walk-in deals endpoint from the constructor's Bundle. The event id and
 * the ISCLUBM flag are always sent, and the user id only when it is non-empty.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class SendRequest extends ElraNorRequest<STATUS_Data,SendRequest> {

	Bundle mBundle;
	public SendRequest(Context ctx, int requestId,
							ElranorRequestTask.IRequestStatus<STATUS_Data> status, Bundle bundle) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("alliance/App/WalkInDeals.php",false);
		// The Bundle key and the query name differ in case here ("eventid" against EVENTID), and
		// the same holds for userid. Renaming either side changes what is read or what the server
		// receives.
		urlBuilder.addParam(new NameValue("EVENTID", mBundle.getString("eventid")));
		urlBuilder.addParam(new NameValue("ISCLUBM", mBundle.getString("ISCLUBM")));
		if(!TextUtils.isEmpty(mBundle.getString("userid")))
			urlBuilder.addParam(new NameValue("USERID", mBundle.getString("userid")));
		return urlBuilder;
	}
}
