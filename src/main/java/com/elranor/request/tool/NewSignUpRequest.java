/*
 * Sends a sign-up as a POST. getUrlBuilder supplies only the path, getHTTPMethod picks POST, and
 * getParams copies fields from the Bundle given to the constructor into a form map. The password
 * is the only value URL-encoded as UTF-8 before it goes into the map.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.New_Login_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NewSignUpRequest extends ElraNorRequest<New_Login_Data,NewSignUpRequest> {
	Bundle mBundle;
	public NewSignUpRequest(Context ctx, int requestId,
			ElranorRequestTask.IRequestStatus<New_Login_Data> status,
			Bundle bundle) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("alliance/loginsingup.php",false);
		return urlBuilder;
	}

	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}

	@Override
	protected Map<String, String> getParams() {
		// getString returns null for any key missing from the Bundle, and the HashMap stores that
		// null as the value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("KG",mBundle.getString("KG"));
		map.put("type",mBundle.getString("type"));
		map.put("mobile",mBundle.getString("mobile"));
		map.put("email",mBundle.getString("email"));
		map.put("cityid",mBundle.getString("cityid"));
		map.put("name",mBundle.getString("name"));
		map.put("mobver",mBundle.getString("mobver"));
		map.put("uniqueid",mBundle.getString("uniqueid"));
		// pwd must be present, because URLEncoder.encode throws NullPointerException on null. As
		// an example, "a b&c" becomes "a+b%26c". UTF-8 is always supported, so the catch should
		// not run, and if it did, "pwd" would be left out of the map.
		try {
			map.put("pwd", URLEncoder.encode(mBundle.getString("pwd"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return map;
	}

}
