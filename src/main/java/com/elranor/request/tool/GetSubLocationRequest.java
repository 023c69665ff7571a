/*
 * Requests the sub-locations of a city as an array of SubLocation_Data. Both query values come
 * from the Bundle passed to the constructor.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.SubLocation_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GetSubLocationRequest extends ElraNorRequest<SubLocation_Data[], GetSubLocationRequest> {
	private Bundle mBundle;

	public GetSubLocationRequest(Context context, int requestID, ElranorRequestTask.IRequestStatus<SubLocation_Data[]> status, Bundle mBundle) {
		super(context, requestID, status);
		this.mBundle = mBundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url = super.getBuilder();
		url.appendPathElement("alliance/App/getsublocations.php",false);
		// The bundle is read only here, when the URL is built, so it must not be null by then. A
		// key missing from the bundle makes getString return null, and that null is passed on to
		// NameValue.
		url.addParam(new NameValue("KG" ,mBundle.getString("KG")));
		url.addParam(new NameValue("CITY" ,mBundle.getString("CITY")));

		return url;
	}
}
