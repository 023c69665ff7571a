/*
 * Posts a social-media login and returns Login_Data. Callers set the public fields after
 * construction and before the request runs. getParams copies every field into the POST map.
 * getUrlBuilder also repeats KG and media on the URL, but only when they are non-empty.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.Login_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

public class LoginSocialMediaRequest extends ElraNorRequest<Login_Data, LoginSocialMediaRequest> {

	public LoginSocialMediaRequest(Context context, int requestID,ElranorRequestTask.IRequestStatus<Login_Data> status) {
		
		super( context, requestID, status);
	}
	
	/**
	 * The public fields are never checked, so any field left unset goes into the map as null. LINK
	 * is the exception.
	 */
	public String KG;
	public String LAST_NAME;
	public String MEDIA;
	public String EMAIL;
	public String FIRST_NAME;
	public String NAME;
	public String USER_NAME;
	public String FB_CITY_ID;
	public String LINK;
	public String FB_ID;
	public String GENDER;
	public String SUBSALT;
	
	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("KG", KG);
		mParams.put("media", MEDIA);
		mParams.put("email", EMAIL);
		mParams.put("name", NAME);
		mParams.put("username", USER_NAME);
		mParams.put("first_name", FIRST_NAME);
		mParams.put("last_name", LAST_NAME);
		// LINK is the only field normalised: null and "" both become "", so the link entry is
		// never null.
		if(!TextUtils.isEmpty(LINK))
			mParams.put("link", LINK);
		else
			mParams.put("link", "");
		mParams.put("cityid", FB_CITY_ID);
		mParams.put("fbid", FB_ID);
		mParams.put("gender", GENDER);
		mParams.put("subsalt", SUBSALT);
		return mParams;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuiler = super.getUrlBuilder();
		urlBuiler.appendPathElement("alliance/App/socialmedialogin.php",false);
		// When set, KG and media appear twice, in the query and in the body. When unset, they are
		// left off the URL but still put into the map as null.
		if(!TextUtils.isEmpty(KG))
			urlBuiler.addParam(new NameValue("KG", KG));
		if(!TextUtils.isEmpty(MEDIA))
			urlBuiler.addParam(new NameValue("media", MEDIA));
		return urlBuiler;
	}

}
