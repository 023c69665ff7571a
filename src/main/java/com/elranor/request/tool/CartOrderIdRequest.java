/*
 * Starts order processing for the cart. No path element is appended, because the host string
 * already carries the script path and the trailing "?". Every value has a default, so absent
 * Bundle keys become empty or zero parameters instead of being dropped.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.cart.OrderData;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class CartOrderIdRequest extends ElraNorRequest<OrderData, CartOrderIdRequest> {

	private Bundle mbundle ;
	public CartOrderIdRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<OrderData> iRequestStatus,Bundle bundle) {
		super(context, offset, iRequestStatus);
		mbundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		
		URLBuilder builder  = super.getBuilder();       
		// The keys req and platform are fixed constants; the remaining five come from the Bundle.
		builder.addParam(new NameValue("userid", mbundle.getString("userid","")));
		builder.addParam(new NameValue("mode", mbundle.getString("mode","")));
		builder.addParam(new NameValue("req", "processorder"));		
		builder.addParam(new NameValue("platform", "android"));
		builder.addParam(new NameValue("directbuy", mbundle.getString("directbuy","")));
		// mypoints must be stored with putInt. A value put as a String makes getInt return the
		// default 0.
		builder.addParam(new NameValue("mypoints", mbundle.getInt("mypoints",0)));
		builder.addParam(new NameValue("promocode", mbundle.getString("promocode","")));	
		
		return builder;
	}
	
	@Override
	protected String getHostName() {
		return "https://auth.deals.example/alliance/cart/initpayment.php?";
	}
}
