/*
 * Asks for the cart's payment options. It appends a fixed path and five Bundle values, each read
 * with a default so that every parameter is always present.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.CartPaymentData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class CartPaymentRequest extends ElraNorRequest<CartPaymentData, CartPaymentRequest> {
	private Bundle mBundle;

	public CartPaymentRequest(final Context context, final int offset, final ElranorRequestTask.IRequestStatus<CartPaymentData> iRequestStatus,Bundle bundle) {
		super(context, offset, iRequestStatus);
		this.mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {

		final URLBuilder builder = super.getBuilder();

		builder.appendPathElement("alliance/cart/PaymentOptions.php", false);
		// A missing uniqueid, userid, directbuyonly or promocode is sent as "", and a missing
		// mypoints as 0.
		builder.addParam(new NameValue("uniqueid", mBundle.getString("uniqueid","")));		
		builder.addParam(new NameValue("userid", mBundle.getString("userid","")));
		builder.addParam(new NameValue("directbuyonly", mBundle.getString("directbuyonly","")));
		builder.addParam(new NameValue("mypoints", mBundle.getInt("mypoints",0)));
		builder.addParam(new NameValue("promocode", mBundle.getString("promocode","")));
		
		return builder;
	}
	
	@Override
	protected String getHostName() {
		return "https://auth.deals.example";
	}
}
