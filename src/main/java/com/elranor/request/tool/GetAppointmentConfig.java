/*
 * Request whose result is parsed as AppointmentConfig_Data. Its URL is whatever getBuilder
 * returns, plus a fixed appointment page path.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.AppointmentConfig_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.URLBuilder;

public class GetAppointmentConfig extends ElraNorRequest<AppointmentConfig_Data, GetAppointmentConfig> {

	private Bundle mBundle;

	public GetAppointmentConfig(Context context, int requestId, ElranorRequestTask.IRequestStatus<AppointmentConfig_Data> statusCallback, Bundle mBundle) {
		super(context, requestId, statusCallback);
		this.mBundle = mBundle;
	}


	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder baseUrlBuilder = super.getBuilder();
		// No query parameters are added, so every instance requests the same URL.
		baseUrlBuilder.appendPathElement("alliance/App/AppointmentPage.php", false);
		return baseUrlBuilder;
	}
}
