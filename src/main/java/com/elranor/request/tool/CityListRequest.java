/*
 * Loads the city list from a static cached file, adding no parameters.
 */
package com.elranor.request.tool;

import android.content.Context;

import com.elranor.model.City;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.URLBuilder;

public class CityListRequest extends ElraNorRequest<City[], CityListRequest> {

	public CityListRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<City[]> iRequestStatus) {
		super(context, offset, iRequestStatus);
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		// With no query parameters, every instance asks for the same resource.
		builder.appendPathElement("alliance/App/cache/getcity.html", false);
		return builder;
	}
	
	
}
