/*
 * Sends device and install details as query parameters. Unlike the other requests here, the Bundle
 * is not a constructor argument but a public field that the caller fills in. getUrlBuilder then
 * copies eighteen string values from it onto the save-device path, and the response is typed as a
 * plain String.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

/**
 * Send device and install details to server
 *
 */
public class SendDeviceInfoRequest extends ElraNorRequest<String, SendDeviceInfoRequest>{

	/**
	 * Must be assigned before getUrlBuilder runs. The constructor leaves it null, and reading from
	 * a null Bundle throws NullPointerException.
	 */
	public Bundle bundle;

	public SendDeviceInfoRequest(Context ctx, int requestId,
								 ElranorRequestTask.IRequestStatus<String> status) {
		super(ctx, requestId, status);
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder urlBuilder = super.getUrlBuilder();
		urlBuilder.appendPathElement("alliance/App/savedevice.php",false);
		// Every key is added unconditionally, so absent keys pass null to NameValue. lat and longi
		// are read with getString, so callers must store them as strings, not as numbers.
		urlBuilder.addParam(new NameValue("KG",bundle.getString("KG")));
		urlBuilder.addParam(new NameValue("CITY",bundle.getString("CITY")));
		urlBuilder.addParam(new NameValue("DEVICE",bundle.getString("DEVICE")));
		urlBuilder.addParam(new NameValue("USERID",bundle.getString("USERID")));

		urlBuilder.addParam(new NameValue("OS",bundle.getString("OS")));
		urlBuilder.addParam(new NameValue("HS",bundle.getString("HS")));
		urlBuilder.addParam(new NameValue("MODEL",bundle.getString("MODEL")));
		urlBuilder.addParam(new NameValue("usermob",bundle.getString("usermob")));

		urlBuilder.addParam(new NameValue("KEY",bundle.getString("KEY")));
		urlBuilder.addParam(new NameValue("OPERATOR",bundle.getString("OPERATOR")));
		urlBuilder.addParam(new NameValue("lat",bundle.getString("lat")));
		urlBuilder.addParam(new NameValue("longi",bundle.getString("longi")));

		urlBuilder.addParam(new NameValue("imei",bundle.getString("imei")));
		urlBuilder.addParam(new NameValue("install",bundle.getString("install")));
		urlBuilder.addParam(new NameValue("version",bundle.getString("version")));
		urlBuilder.addParam(new NameValue("device_name",bundle.getString("device_name")));

		urlBuilder.addParam(new NameValue("uid",bundle.getString("uid")));
		urlBuilder.addParam(new NameValue("manufacturer",bundle.getString("manufacturer")));
		return urlBuilder;
	}

}
