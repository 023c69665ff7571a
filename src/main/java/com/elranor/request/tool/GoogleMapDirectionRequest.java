/*
 * Asks the public maps directions service for routes between two places and returns
 * GoogleMap_Direction_Data. Origin and destination come from the constructor's Bundle. The other
 * query values are fixed, and getHostName supplies the maps host.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.GoogleMap_Direction_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class GoogleMapDirectionRequest extends ElraNorRequest<GoogleMap_Direction_Data, GoogleMapDirectionRequest> {

	public GoogleMapDirectionRequest(Bundle mBundles , Context context, int requestID,
			ElranorRequestTask.IRequestStatus<GoogleMap_Direction_Data> status) {
		super(context, requestID, status);
		this.mBundle = mBundles;
		// The flag is cleared on every instance at construction, before any URL can be built.
		this.mUseSuperValues = false;
	}

	
	private Bundle mBundle;
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder url = super.getBuilder();
		
		url.appendPathElement("maps/api/directions/json",false);
		url.addParam(new NameValue("origin" ,mBundle.getString("origin")));
		url.addParam(new NameValue("destination" ,mBundle.getString("destination")));
		// These values are fixed: no device sensor, driving mode, and alternatives on, so the
		// reply may hold more than one route.
		url.addParam(new NameValue("sensor" ,"false"));
		url.addParam(new NameValue("mode" ,"driving"));
		url.addParam(new NameValue("alternatives" ,"true"));
		return url;
	}
	
	@Override
	protected String getHostName() {
		return "http://maps.googleapis.com";
	}
}
