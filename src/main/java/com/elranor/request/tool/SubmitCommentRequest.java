/*
 * Submits a comment on a blog entry by putting blogid, comment and userid from the Bundle into the
 * query string. The reply is parsed as one STATUS_Data.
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
 * Comments submit request to the server.
 * 
 */
public class SubmitCommentRequest extends ElraNorRequest<STATUS_Data, SubmitCommentRequest> {
	
	private Bundle mBundle;

	public SubmitCommentRequest(Context context, int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data> listener,Bundle bundle) {
		super(context, requestCode, listener);
		mBundle = bundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getBuilder();
		mURL.appendPathElement("alliance/App/postblogcomments.php", false);
		
		// All three are added unconditionally, without any empty check; a missing key gives a null
		// value from getString.
		mURL.addParam(new NameValue("blogid", mBundle.getString("blogid")));
		mURL.addParam(new NameValue("comment", mBundle.getString("comment")));
		mURL.addParam(new NameValue("userid", mBundle.getString("userid")));
		
		return mURL;
	}
}
