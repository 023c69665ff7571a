/*
 * Sends the outcome of an Amazon order back to the server as a POST. The builder from the parent
 * gets a fixed path appended, the host is overridden, and the form fields are copied out of the
 * Bundle given to the constructor. getParams reads the Bundle only when it is called, so every key
 * must be present by then.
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

public class AmazonResponseSubmitRequest  extends ElraNorRequest<STATUS_Data, AmazonResponseSubmitRequest> {

	/**
	 * Kept as the caller's Bundle and never copied, so later changes made by the caller show up in
	 * the posted fields.
	 */
	Bundle mBundle ;
	public AmazonResponseSubmitRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data> iRequestStatus, Bundle bundle) {
		super(context, offset, iRequestStatus);
		mBundle =bundle;
		
	}
	
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder  = super.getUrlBuilder();
		builder.appendPathElement("tran/amazon/amazonPayAppAfterSucess.php", false);
		return builder;
	}
	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Bundle.getString returns null for a missing key, and HashMap accepts null values, so an
		// absent key is still put in the map, with a null value.
		params.put("description", mBundle.getString("description"));
		params.put("amazonOrderId",mBundle.getString("amazonOrderId"));
		params.put("orderTotalAmount", mBundle.getString("orderTotalAmount"));
		params.put("reasonCode", mBundle.getString("reasonCode"));
		params.put("sellerOrderId", mBundle.getString("sellerOrderId"));
		params.put("status", mBundle.getString("status"));
		params.put("transactionDate", mBundle.getString("transactionDate"));
		// This field does not come from the Bundle: "android" is sent on every submission.
		params.put("type", "android");
		
		return params;
	}
	
	@Override	
	protected String getHostName() {
		return "https://auth.deals.example";
	}
}
