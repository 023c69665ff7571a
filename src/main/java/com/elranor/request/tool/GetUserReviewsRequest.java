/*
 * Fetches a range of user reviews as an array of UserReview_Data from a cached getreviews page.
 * Every query parameter comes from the constructor's Bundle.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.UserReview_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetUserReviewsRequest extends ElraNorRequest<UserReview_Data[], GetUserReviewsRequest> {
	private Bundle mBundle;

	public GetUserReviewsRequest(Context context, int requestID, ElranorRequestTask.IRequestStatus<UserReview_Data[]> status,
			Bundle mBundle) {
		super(context, requestID, status);
		this.mBundle = mBundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url = super.getBuilder();
		url.appendPathElement("alliance/App/cache/getreviews.html",false);
		url.addParam(new NameValue("KG" , mBundle.getString("KG")));
		url.addParam(new NameValue("USERID" , mBundle.getString("USERID")));
		url.addParam(new NameValue("MID" , mBundle.getString("MID")));
		// ST and EN are read with getInt, so a missing key sends 0 instead of null, unlike the
		// string values above.
		url.addParam(new NameValue("ST" , mBundle.getInt("ST")));
		url.addParam(new NameValue("EN" , mBundle.getInt("EN")));
		// This is the only lookup with a default: without OUTLETID, an empty string is sent rather
		// than null.
		url.addParam(new NameValue("OUTLETID" , mBundle.getString("OUTLETID" ,"")));
		
		return url;
	}

}
