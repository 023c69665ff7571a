/*
 * Files a cashback claim from public fields. Only the user id and events are optional; every other
 * field is always added.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class ClaimCashbackRequest extends
		ElraNorRequest<STATUS_Data, ClaimCashbackRequest> {

	public ClaimCashbackRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data> iRequestStatus) {
		super(context, offset, iRequestStatus);
	}

	/**
	 * Most names are lower-cased on the wire, but CASHBACK_MODE is sent as claim_mode.
	 */
	public String USER__ID, EVENTS, ORDER_ID, VOUCHER_NUMBER, MASTER_ORDER_ID,
			CLAIM_AMOUNT, CASHBACK_TYPE, CASHBACK_MODE, MERCHANTID, DEVICE_ID;

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getUrlBuilder();
		builder.appendPathElement("alliance/App/claim_cashback.php",
				false);
		if (!TextUtils.isEmpty(USER__ID)) {
			builder.addParam(new NameValue("userid", USER__ID));
		}
		if (!TextUtils.isEmpty(EVENTS)) {
			builder.addParam(new NameValue("events", EVENTS));
		}
		// These eight are added even when unset, so a null field reaches NameValue as null instead
		// of being omitted.
		builder.addParam(new NameValue("orderid", ORDER_ID));
		builder.addParam(new NameValue("voucher_number", VOUCHER_NUMBER));
		builder.addParam(new NameValue("masterorderid", MASTER_ORDER_ID));
		builder.addParam(new NameValue("claim_amount", CLAIM_AMOUNT));
		builder.addParam(new NameValue("cashback_type", CASHBACK_TYPE));
		builder.addParam(new NameValue("claim_mode", CASHBACK_MODE));
		builder.addParam(new NameValue("merchantid", MERCHANTID));
		builder.addParam(new NameValue("deviceid", DEVICE_ID));

		return builder;
	}

}
