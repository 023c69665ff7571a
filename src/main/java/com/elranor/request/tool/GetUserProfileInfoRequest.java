/*
 * Fetches profile details as Login_Data by POST. KG and EM from the constructor's Bundle go into
 * the URL query. KEY from the same bundle goes separately into the map returned by getParams.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.Login_Data;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

public class GetUserProfileInfoRequest extends ElraNorRequest<Login_Data, GetUserProfileInfoRequest>{

	private Bundle mBundle;
	public GetUserProfileInfoRequest(Context context, int requestID,
			ElranorRequestTask.IRequestStatus<Login_Data> status, Bundle mBundle) {
		super(context, requestID, status);
		this.mBundle = mBundle;
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url = super.getBuilder();
		url.appendPathElement("alliance/App/mobileuserdetail_v2.php",false);
		url.addParam(new NameValue("KG" , mBundle.getString("KG")));
		url.addParam(new NameValue("EM" , mBundle.getString("EM")));
		
		return url;
	}
	
	/**
	 * POST is chosen here, yet KG and EM still travel on the URL query built above.
	 */
	@Override
	protected HTTPMethod getHTTPMethod() {
		
		return HTTPMethod.POST;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// A new map is built on each call and holds only KEY. If the bundle lacks KEY, the stored
		// value is null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("KEY", mBundle.getString("KEY"));		
		return params;
	}

}
