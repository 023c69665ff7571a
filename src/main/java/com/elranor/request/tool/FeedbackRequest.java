/*
 * Posts user feedback. The URL is a fixed path with no query, and the form fields are copied from
 * the Bundle when getParams runs.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

public class FeedbackRequest extends ElraNorRequest<STATUS_Data, FeedbackRequest> {

	Bundle mBundle ;
	public FeedbackRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data> iRequestStatus,Bundle bundle) {
		super(context, offset, iRequestStatus);
		mBundle =bundle;
		
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		 URLBuilder builder = super.getUrlBuilder();
		 builder.appendPathElement("alliance/App/feedback.php", false);
		 return builder;
	}
	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// A missing string key is put into the map with a null value.
		params.put("USERID", mBundle.getString("USERID"));
		params.put("NAME", mBundle.getString("NAME"));
		params.put("EMAILID", mBundle.getString("EMAILID"));
		params.put("MOBILE", mBundle.getString("MOBILE"));
		params.put("FEEDBACK", mBundle.getString("FEEDBACK"));
		// getInt yields 0 for a missing key, so an absent rating is sent as "0".
		params.put("RATING", String.valueOf(mBundle.getInt("RATING")));
		params.put("DEVICEID", mBundle.getString("DEVICEID"));
		return params;
	}

}
