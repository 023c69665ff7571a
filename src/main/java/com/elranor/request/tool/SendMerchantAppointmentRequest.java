/*
 * Builds the URL for a merchant appointment call. getUrlBuilder reads every value from the
 * constructor's Bundle with "" as the default, so no parameter is null, and it sends all of them
 * whatever the action is. Identifiers go in as read, while the free-text fields are URL-encoded as
 * UTF-8 first: outlet, merchant name, appointment date and time, services and comments.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;

import com.elranor.model.BookAppointment_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SendMerchantAppointmentRequest extends ElraNorRequest<BookAppointment_Data,SendMerchantAppointmentRequest> {

	private Bundle mBundle;

	public SendMerchantAppointmentRequest(Context ctx, int requestId,
							ElranorRequestTask.IRequestStatus<BookAppointment_Data> status, Bundle bundle) {
		super(ctx, requestId, status);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		builder.appendPathElement("alliance/App/cache/merchantAppointment.php",false);

		// getString(key, "") returns "" both when the key is absent and when it maps to null. In
		// either case an empty value is sent rather than the parameter being dropped.
		builder.addParam(new NameValue("action", mBundle.getString("action","")));
		builder.addParam(new NameValue("pageid", mBundle.getString("pageid","")));
		builder.addParam(new NameValue("MasterMerchantId", mBundle.getString("MasterMerchantId","")));
		builder.addParam(new NameValue("mobileno", mBundle.getString("mobileno","")));
		builder.addParam(new NameValue("name", mBundle.getString("name","")));
		builder.addParam(new NameValue("outletLocation", mBundle.getString("outletLocation","")));
		builder.addParam(new NameValue("userid", mBundle.getString("userid","")));
		builder.addParam(new NameValue("referralCode", mBundle.getString("referralCode","")));
		builder.addParam(new NameValue("id", mBundle.getString("id","")));
		builder.addParam(new NameValue("time", mBundle.getString("time","")));
		builder.addParam(new NameValue("date", mBundle.getString("date","")));
		builder.addParam(new NameValue("appointmentid", mBundle.getString("appointmentid","")));
		builder.addParam(new NameValue("promocheck", mBundle.getString("promocheck","")));
		// These fields can hold spaces and symbols, so they are encoded here. For example, "Hair
		// cut & spa" becomes "Hair+cut+%26+spa". UTF-8 is always supported, so the catch should
		// not run, but if it did, the failing field and every field after it would be missing from
		// the URL.
		try {
			builder.addParam(new NameValue("outlet",URLEncoder.encode(mBundle.getString("outlet",""), "UTF-8")));
			builder.addParam(new NameValue("MerchantName",URLEncoder.encode(mBundle.getString("MerchantName",""), "UTF-8")));
			builder.addParam(new NameValue("appointmentDate",URLEncoder.encode(mBundle.getString("appointmentDate",""), "UTF-8")));
			builder.addParam(new NameValue("appointmentTime",URLEncoder.encode(mBundle.getString("appointmentTime",""), "UTF-8")));
			builder.addParam(new NameValue("services",URLEncoder.encode(mBundle.getString("services",""), "UTF-8")));
			builder.addParam(new NameValue("comments",URLEncoder.encode(mBundle.getString("comments",""), "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return builder;
	}
}
