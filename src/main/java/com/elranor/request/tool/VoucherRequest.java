/*
 * Redeems points for a voucher by reading userid, buynow, promocode, the int mypoints and type
 * from the Bundle into the query string. getHostName is overridden, so this request goes to a
 * separate HTTPS host instead of the one the base class supplies.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class VoucherRequest extends ElraNorRequest<STATUS_Data, VoucherRequest> {
	
	private Bundle mBundle;

	public VoucherRequest(Context context, int requestCode, ElranorRequestTask.IRequestStatus<STATUS_Data> listener, Bundle bundle) {
		super(context, requestCode, listener);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder mURL = super.getBuilder();
		mURL.appendPathElement("alliance/App/paypointsmobile.php", false);
		
		mURL.addParam(new NameValue("userid", mBundle.getString("userid")));
		mURL.addParam(new NameValue("buynow", mBundle.getString("buynow")));
		mURL.addParam(new NameValue("promocode", mBundle.getString("promocode")));
		// mypoints must be stored with putInt; getInt returns 0 when it is absent or stored as
		// another type.
		mURL.addParam(new NameValue("mypoints", mBundle.getInt("mypoints")));
		mURL.addParam(new NameValue("type", mBundle.getString("type")));
		
		return mURL;
	}
	
	@Override
	protected String getHostName() {
		return "https://auth.dealsite.example";
	}
}
