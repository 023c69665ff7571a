/*
 * Submits a cashout request. The bank details, contact data, amount and points are all sent as
 * query parameters. The values come from public fields set by the caller, and each one is added
 * only if it is non-empty.
 */
package com.elranor.request.tool;

import android.content.Context;
import android.text.TextUtils;

import com.elranor.model.STATUS_Data;
import com.elranor.request.impl.ElraNorRequest;
import com.elranor.request.impl.ElranorRequestTask;
import com.elranor.request.impl.NameValue;
import com.elranor.request.impl.URLBuilder;

public class CashoutRequest extends
		ElraNorRequest<STATUS_Data, CashoutRequest> {

	public CashoutRequest(Context context, int offset,
			ElranorRequestTask.IRequestStatus<STATUS_Data> iRequestStatus) {
		super(context, offset, iRequestStatus);
	}

	/**
	 * Fields map to lower-case query names. For example, USER__ID becomes userid,
	 * BANK_ACCOUNT_NUMBER becomes bank_account_no, mPoints becomes points and mEmail becomes
	 * emailid.
	 */
	public String KG, USER__ID, FLAG_INSERT, USER_NAME_SMALL, BANK_NAME,
			BANK_BRANCH_NAME, BANK_ACCOUNT_NUMBER, BANK_IFSC_CODE, AMOUNT,
			USER_ADDRESS, USER_CITY, USER_STATE, USER_PINCODE, USER_MOBILE_NO,
			mPoints, mEmail;

	@Override
	protected URLBuilder getUrlBuilder() {
		URLBuilder builder = super.getUrlBuilder();
		builder.appendPathElement("alliance/App/cashback_money_mypoint.php",
				false);
		// Any field left null or "" is left out entirely. A caller filling only KG and AMOUNT
		// sends just those two.
		if (!TextUtils.isEmpty(KG)) {
			builder.addParam(new NameValue("KG", KG));
		}
		if (!TextUtils.isEmpty(USER__ID)) {
			builder.addParam(new NameValue("userid", USER__ID));
		}
		if (!TextUtils.isEmpty(FLAG_INSERT)) {
			builder.addParam(new NameValue("flag_insert", FLAG_INSERT));
		}
		if (!TextUtils.isEmpty(USER_NAME_SMALL)) {
			builder.addParam(new NameValue("user_name", USER_NAME_SMALL));
		}
		if (!TextUtils.isEmpty(BANK_NAME)) {
			builder.addParam(new NameValue("bank_name", BANK_NAME));
		}
		if (!TextUtils.isEmpty(BANK_BRANCH_NAME)) {
			builder.addParam(new NameValue("bank_branch_name",
					BANK_BRANCH_NAME));
		}
		if (!TextUtils.isEmpty(BANK_ACCOUNT_NUMBER)) {
			builder.addParam(new NameValue("bank_account_no",
					BANK_ACCOUNT_NUMBER));
		}
		if (!TextUtils.isEmpty(BANK_IFSC_CODE)) {
			builder.addParam(new NameValue("bank_ifsc_code",
					BANK_IFSC_CODE));
		}
		if (!TextUtils.isEmpty(AMOUNT)) {
			builder.addParam(new NameValue("amount", AMOUNT));
		}
		if (!TextUtils.isEmpty(USER_ADDRESS)) {
			builder.addParam(new NameValue("user_address", USER_ADDRESS));
		}
		if (!TextUtils.isEmpty(USER_CITY)) {
			builder.addParam(new NameValue("user_city", USER_CITY));
		}
		if (!TextUtils.isEmpty(USER_STATE)) {
			builder.addParam(new NameValue("user_state", USER_STATE));
		}
		if (!TextUtils.isEmpty(USER_PINCODE)) {
			builder.addParam(new NameValue("user_pincode", USER_PINCODE));
		}
		if (!TextUtils.isEmpty(USER_MOBILE_NO)) {
			builder.addParam(new NameValue("user_mobileno", USER_MOBILE_NO));
		}
		if (!TextUtils.isEmpty(mPoints)) {
			builder.addParam(new NameValue("points", mPoints));
		}
		if (!TextUtils.isEmpty(mEmail)) {
			builder.addParam(new NameValue("emailid", mEmail));
		}

		return builder;
	}

	
}
