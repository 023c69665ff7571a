/*
 * Fetches an array of Deals_List_Data for a given geofence id and notification id. Both ids come
 * from the constructor's Bundle and are added as query parameters.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.Deals_List_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class MultiPleDealRequest extends ElraNorRequest<Deals_List_Data[], MultiPleDealRequest>{

	public MultiPleDealRequest(Context context, int requestID, ElranorRequestTask.IRequestStatus<Deals_List_Data[]> status,Bundle mbundle) {
		super(context, requestID, status);
		this.mbundle=mbundle;
	}

	/**
	 * This field is package-private and is declared after the constructor that sets it. It must
	 * hold a non-null bundle when getUrlBuilder runs.
	 */
	Bundle mbundle;
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url=super.getUrlBuilder();
		url.appendPathElement("alliance/App/multipleDeals.php", false);
		url.addParam(new NameValue("GEOFENCEID",mbundle.getString("GEOFENCEID")));
		url.addParam(new NameValue("NOTIFICATIONID",mbundle.getString("NOTIFICATIONID")));
		return url;
	}

}
