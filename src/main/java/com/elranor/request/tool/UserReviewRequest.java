/*
 * Fetches one page of a user's reviews by sending userid and page from the Bundle as query
 * parameters. The reply is parsed into UserReviewData.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.UserReviewData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

/**
 * get user reviews request to the server.
 * 
 */
public class UserReviewRequest extends ElraNorRequest<UserReviewData, UserReviewRequest> {

	private Bundle mBundle;
	
	public UserReviewRequest(Bundle bundle, Context context, int requestCode, ElranorRequestTask.IRequestStatus<UserReviewData> listener) {
		super(context, requestCode, listener);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getBuilder();
		mURL.appendPathElement("alliance/App/UserReviews.php", false);
		mURL.addParam(new NameValue("userid", mBundle.getString("userid")));
		// page is read with getInt, so it must be stored as an int; an absent key or a String
		// value gives 0.
		mURL.addParam(new NameValue("page", mBundle.getInt("page")));
		return mURL;
	}
	
}
