/*
 * Builds the URL that asks for an online promo code. eventid, app and MerchantId from the
 * constructor's Bundle are always added, and userid is added only when it is set.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.PromoCodeData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class PromoCodeRequest extends ElraNorRequest<PromoCodeData,PromoCodeRequest> {

	Bundle mbundle;
	public PromoCodeRequest(Context ctx, int requestId,
							ElranorRequestTask.IRequestStatus<PromoCodeData> status, Bundle bundle) {
		super(ctx, requestId, status);
		mbundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("alliance/App/getonlinepromocode.php",false);
		urlBuilder.addParam(new NameValue("eventid", mbundle.getString("eventid")));
		urlBuilder.addParam(new NameValue("app", mbundle.getString("app")));
		urlBuilder.addParam(new NameValue("MerchantId", mbundle.getString("MerchantId")));
		// A null or empty userid leaves the parameter out, so the request is still built without a
		// user id. The key is read twice, once to test it and once to send it.
		if(!TextUtils.isEmpty(mbundle.getString("userid")))
			urlBuilder.addParam(new NameValue("userid", mbundle.getString("userid")));
		return urlBuilder;
	}
}
