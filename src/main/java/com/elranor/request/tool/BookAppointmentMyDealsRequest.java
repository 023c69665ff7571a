/*
 * Builds an appointment query from public string fields that the caller assigns before the URL is
 * built. Each non-empty field becomes one parameter, added in the fixed order of the checks below.
 * Only the date is URL-encoded before it is added.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BookAppointmentMyDealsRequest extends
		ElraNorRequest<STATUS_Data[], BookAppointmentMyDealsRequest> {

	public BookAppointmentMyDealsRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data[]> iRequestStatus) {
		super(context, offset, iRequestStatus);
	}

	/**
	 * Several query names differ from the field names. OID_CAP is sent as OID, DATE_CAP as DATE,
	 * and APPLICATON_TYPE as apptype.
	 */
	public String APPLICATON_TYPE, OID_CAP, DATE_CAP, KG, DNAME, MID, USERID,
			EVT, VOU, OUTLET;

	@Override
	protected String getHostName() {
		
		return "https://www.deals.example";
	}
	
	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getBuilder();
		builder.appendPathElement("alliance/App/appointment.php",
				false);
		if (!TextUtils.isEmpty(KG)) {
			builder.addParam(new NameValue("KG", KG));
		}
		if (!TextUtils.isEmpty(USERID)) {
			builder.addParam(new NameValue("USERID", USERID));
		}
		if (!TextUtils.isEmpty(DATE_CAP)) {
			// URLEncoder turns "a b" into "a+b". UTF-8 is a charset every Java platform must
			// support, so the catch only logs and would leave DATE out.
			try {
				builder.addParam(new NameValue("DATE", URLEncoder.encode(
						DATE_CAP, "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(MID)) {
			builder.addParam(new NameValue("MID", MID));
		}

		if (!TextUtils.isEmpty(EVT)) {
			builder.addParam(new NameValue("EVT", EVT));
		}

		if (!TextUtils.isEmpty(OID_CAP)) {
			builder.addParam(new NameValue("OID", OID_CAP));
		}
		if (!TextUtils.isEmpty(VOU)) {
			builder.addParam(new NameValue("VOU", VOU));
		}

		if (!TextUtils.isEmpty(OUTLET)) {
			builder.addParam(new NameValue("OUTLET", OUTLET));
		}
		if (!TextUtils.isEmpty(DNAME)) {
			builder.addParam(new NameValue("DNAME", DNAME));
		}

		if (!TextUtils.isEmpty(APPLICATON_TYPE)) {
			builder.addParam(new NameValue("apptype", APPLICATON_TYPE));
		}

		return builder;
	}
}
