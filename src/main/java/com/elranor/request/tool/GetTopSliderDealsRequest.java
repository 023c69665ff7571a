/*
 * Fetches the home top-slider deals as an array of TopSliderData. Callers fill in the operator,
 * handset model, MA, version and hs values through the setters. getUrlBuilder then adds each value
 * only if it is non-empty. The last two overrides give the base class a fixed key and a true flag.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.TopSliderData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetTopSliderDealsRequest extends ElraNorRequest<TopSliderData[], GetTopSliderDealsRequest> {
	private String operatorName;
	private String handsetModel;
	/**
	 * This field is package-private, unlike the two fields above it. Its value goes out under the
	 * query name KG, not MA.
	 */
	String  MA;
	String mVersion;
	String mHS_Value;
	
	public void setHandsetModel(String handsetModel) {
		this.handsetModel = handsetModel;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	
	public String getMA() {
		return MA;
	}

	public void setMA(String mA) {
		MA = mA;
	}
	
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public void setmHS_Value(String mHS_Value) {
		this.mHS_Value = mHS_Value;
	}

	public GetTopSliderDealsRequest(Context context, int requestID, ElranorRequestTask.IRequestStatus<TopSliderData[]> status) {
		super(context, requestID, status);

	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mBuilder = super.getUrlBuilder();
		mBuilder.appendPathElement("alliance/App/mobiletopslider.php",false);
		// Each value is checked with TextUtils.isEmpty, so null and "" both drop the parameter.
		// For example, if only setHandsetModel was called, the query carries only model.
		if (!TextUtils.isEmpty(operatorName))
			mBuilder.addParam(new NameValue("OP" ,operatorName));
		if (!TextUtils.isEmpty(handsetModel))
			mBuilder.addParam(new NameValue("model" ,handsetModel));
		if (!TextUtils.isEmpty(MA))
			mBuilder.addParam(new NameValue("KG" ,MA));		
		if (!TextUtils.isEmpty(mVersion))
			mBuilder.addParam(new NameValue("V" ,mVersion));
		if (!TextUtils.isEmpty(mHS_Value))
			mBuilder.addParam(new NameValue("hs" ,mHS_Value));
		return mBuilder;
	}

	/**
	 * The key is a constant, so every instance reports the same key whatever parameters it was
	 * given.
	 */
	@Override
	protected String getKeyForDB() {

		return "homeslider";
	}

	@Override
	protected boolean isDatabase() {

		return true;
	}
	
}
