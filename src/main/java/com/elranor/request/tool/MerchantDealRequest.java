/*
 * Submits a merchant's add-a-deal form by POST and returns MerchantDealResp. The URL carries only
 * the path. All data goes in the getParams map: two constants plus thirteen fields copied from the
 * constructor's Bundle.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.MerchantDealResp;
import com.elranor.request.impl.HTTPMethod;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.URLBuilder;

import java.util.HashMap;
import java.util.Map;

public class MerchantDealRequest extends ElraNorRequest<MerchantDealResp, MerchantDealRequest>{

	public MerchantDealRequest(Bundle mBundles , Context context, int requestID,
			ElranorRequestTask.IRequestStatus<MerchantDealResp> status) {
		super( context, requestID, status);
		this.mBundle = mBundles;
	}
	
	private Bundle mBundle;
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuiler = super.getUrlBuilder();
		// No query parameters are added, so every value travels in the body.
		urlBuiler.appendPathElement("alliance/App/mgd_addadealv1.php",false);
		return urlBuiler;
	}
	
	@Override
	protected HTTPMethod getHTTPMethod() {
		return HTTPMethod.POST;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> mParams = new HashMap<String, String>();
		// These two are constants: ISAPP is always "0" and KG is always the literal "MA", whatever
		// the bundle holds.
		mParams.put("ISAPP", "0");
		mParams.put("KG", "MA");
		// Every field follows the same pattern: a missing, null or empty bundle value becomes "",
		// so all thirteen keys are present with non-null values. For example, a bundle holding
		// only otp "1234" sends otp=1234 and every other field as "". getString runs twice per
		// key, once for the test and once for the copy.
		mParams.put("c_phoneno", TextUtils.isEmpty(mBundle.getString("c_phoneno")) ? "" : mBundle.getString("c_phoneno") );
		mParams.put("c_name", TextUtils.isEmpty( mBundle.getString("c_name")) ? "" : mBundle.getString("c_name"));
		mParams.put("step", TextUtils.isEmpty(mBundle.getString("step")) ? "" : mBundle.getString("step"));
		mParams.put("user_id", TextUtils.isEmpty(mBundle.getString("user_id")) ? "" : mBundle.getString("user_id") );
		mParams.put("locationname", TextUtils.isEmpty(mBundle.getString("locationname")) ? "" : mBundle.getString("locationname"));
		mParams.put("address", TextUtils.isEmpty(mBundle.getString("address")) ? "" : mBundle.getString("address"));
		mParams.put("b_email", TextUtils.isEmpty(mBundle.getString("b_email")) ? "" : mBundle.getString("b_email"));
		mParams.put("b_website", TextUtils.isEmpty(mBundle.getString("b_website")) ? "" : mBundle.getString("b_website"));
		mParams.put("city", TextUtils.isEmpty(mBundle.getString("city")) ? "" : mBundle.getString("city"));
		mParams.put("cityid", TextUtils.isEmpty(mBundle.getString("cityid")) ? "" : mBundle.getString("cityid"));
		mParams.put("name", TextUtils.isEmpty(mBundle.getString("name")) ? "" : mBundle.getString("name"));
		mParams.put("merchantid", TextUtils.isEmpty(mBundle.getString("merchantid")) ? "" : mBundle.getString("merchantid"));
		mParams.put("otp", TextUtils.isEmpty(mBundle.getString("otp")) ? "" : mBundle.getString("otp"));
		return mParams;
	}
	
}
