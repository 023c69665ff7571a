/*
 * Updates a user's profile by POST. Callers fill the public string fields; KG goes into the query
 * string when non-empty, and the other ten fields go into the form body. The reply is parsed as an
 * array of STATUS_Data.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * update user profile request to the server.
 * 
 */
public class UpdateUserProfileRequest extends ElraNorRequest<STATUS_Data[] , UpdateUserProfileRequest> {

	public String KG;
	public String KEY;
	public String USERID;
	public String MO;
	/**
	 * Sent under the lowercase body key otp.
	 */
	public String OTP;
	public String FNAME;
	public String LNAME;
	public String GENDER;
	/**
	 * Sent under the body key CITY, not CITY_ID.
	 */
	public String CITY_ID;
	public String ADD;
	public String DOB;
	
	public UpdateUserProfileRequest(Context context,int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data[]> listener) {
		super(context, requestCode, listener);
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getBuilder();
		mURL.appendPathElement("alliance/App/mobileupdateaccount.php", false);
		
		if (!TextUtils.isEmpty(KG)) {
			mURL.addParam(new NameValue("KG", KG));
		}
		
		return mURL;
	}
	
	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();

		// Every key is put even when its field is still null, which HashMap allows. Unlike KG,
		// none of these are filtered by TextUtils.isEmpty.
		params.put("KEY", KEY);
		params.put("USERID", USERID);
		params.put("MO", MO);
		params.put("FNAME", FNAME);
		params.put("LNAME", LNAME);
		params.put("CITY", CITY_ID);
		params.put("DOB", DOB);
		params.put("GENDER", GENDER);
		params.put("ADD", ADD);
		params.put("otp", OTP);

		return params;
	}
}
