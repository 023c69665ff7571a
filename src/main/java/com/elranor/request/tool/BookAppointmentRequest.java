/*
 * Requests free coupons for an event. All values are read from the Bundle given at construction.
 * Unlike the optional-field requests, nearly every parameter here is added whether or not its key
 * is present.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elranor.model.FreeCoupon;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.net.URLEncoder;

public class BookAppointmentRequest extends
		ElraNorRequest<FreeCoupon[], BookAppointmentRequest> {

	private Bundle mBundle;

	public BookAppointmentRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<FreeCoupon[]> iRequestStatus, Bundle bundle) {
		super(context, offset, iRequestStatus);
		mBundle = bundle;
	}

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		builder.appendPathElement(
				"alliance/App/mobileGetFreeCoupon.php", false);
		// These keys have no default, so a missing key reaches NameValue as null instead of being
		// skipped.
		builder.addParam(new NameValue("KG", mBundle.getString("KG")));
		builder.addParam(new NameValue("sessionuserid", mBundle
				.getString("sessionuserid")));
		// The two-argument getString returns "" for a missing or null key. A non-empty date is
		// UTF-8 URL-encoded. Otherwise date is sent empty, so the key always appears in the query.
		if (!TextUtils.isEmpty(mBundle.getString("date", ""))) {
			try {
				builder.addParam(new NameValue("date", URLEncoder.encode(
						mBundle.getString("date"), "UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			builder.addParam(new NameValue("date", ""));
		}
		builder.addParam(new NameValue("sessioncityid", mBundle
				.getString("sessioncityid")));
		builder.addParam(new NameValue("eventid", mBundle
				.getString("eventid")));
		builder.addParam(new NameValue("apptype", mBundle
				.getString("apptype")));
		builder.addParam(new NameValue("NAPP", mBundle.getString("NAPP")));
		// outletid defaults to "" when absent.
		builder.addParam(new NameValue("outletid", mBundle.getString(
				"outletid", "")));
		// getInt returns 0 when the key is missing or was stored as another type.
		builder.addParam(new NameValue("subscribed", mBundle
				.getInt("subscribed")));

		return builder;
	}

	@Override
	protected String getHostName() {

		return "https://www.deals.example";
	}

}
