/*
 * Converts cashback to points. The user id, email and point count are read from the Bundle and
 * always added as query parameters.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class CashbackConvertToPointsRequest extends ElraNorRequest<STATUS_Data,CashbackConvertToPointsRequest>{

	
	private Bundle mBundle ;
	public CashbackConvertToPointsRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data> iRequestStatus,Bundle bundle) {
		super(context, offset, iRequestStatus);
		mBundle = bundle ;
		
	}
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder cp = super.getUrlBuilder();
		cp.appendPathElement("alliance/App/claim_cashback_points.php", false);
		cp.addParam(new NameValue("USERID", mBundle.getString("USERID")));
		cp.addParam(new NameValue("EMAILID", mBundle.getString("EMAILID")));
		// POINTS is read as a String. If the caller stored it with putInt, getString returns null
		// for this key.
		cp.addParam(new NameValue("POINTS", mBundle.getString("POINTS")));

		return cp;
		
	}
}
