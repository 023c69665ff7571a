/*
 * Builds the URL for redeeming a promo code. getUrlBuilder appends the redeem path and two query
 * parameters, USERID and PROMOCODE, both read from the Bundle passed to the constructor, and the
 * response is typed as STATUS_Data.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class RedeemCouponRequest extends ElraNorRequest<STATUS_Data,SubscribeRequest> {

	Bundle mbundle;
	public RedeemCouponRequest(Context ctx, int requestId,
							ElranorRequestTask.IRequestStatus<STATUS_Data> status, Bundle bundle) {
		super(ctx, requestId, status);
		mbundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("alliance/App/redeemCoupon.php",false);
		// Neither value is checked, so a missing key passes null to NameValue.
		urlBuilder.addParam(new NameValue("USERID", mbundle.getString("USERID")));
		urlBuilder.addParam(new NameValue("PROMOCODE", mbundle.getString("PROMOCODE")));
		return urlBuilder;
	}
}
