/*
 * Reports an action on a user review by copying eight string values from the Bundle into the query
 * string under the same key names. The single status reply is parsed as one STATUS_Data. The
 * Bundle field is public, so callers can replace it after construction, as long as they do so
 * before getUrlBuilder runs.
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
 * User review action request to the server.
 * 
 */
public class SetUserReviewsActionRequest extends ElraNorRequest<STATUS_Data, SetUserReviewsActionRequest> {
	
	public Bundle mBundle;
	
	public SetUserReviewsActionRequest(Context context, int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data> listener,Bundle bundle) {
		super(context, requestCode, listener);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getBuilder();
		mURL.appendPathElement("alliance/App/reviews_actionapi.php", false);
		// Every key is added unconditionally, and no value is checked or converted; a key absent
		// from the Bundle comes through as null from getString.
		mURL.addParam(new NameValue("KG", mBundle.getString("KG")));
		mURL.addParam(new NameValue("mid", mBundle.getString("mid")));
		mURL.addParam(new NameValue("userid", mBundle.getString("userid")));
		mURL.addParam(new NameValue("oid", mBundle.getString("oid")));
		mURL.addParam(new NameValue("action", mBundle.getString("action")));
		mURL.addParam(new NameValue("current_id", mBundle.getString("current_id")));
		mURL.addParam(new NameValue("cid", mBundle.getString("cid")));
		mURL.addParam(new NameValue("plt", mBundle.getString("plt")));
		return mURL;
	}

}
