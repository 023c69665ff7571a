package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one submitted cashback claim of the user (array answer). When there is nothing
 * to list, the answer is a single entry with no EVENTID and the reason in ERROR.
 */
public class MyDealsCashback_Data {

	@SerializedName("EVENTID")
	public String EVENTID;

	@SerializedName("ERROR")
	public String ERROR;

	/**
	 * Master order id of the claimed deal; used to resubmit the bill images.
	 */
	@SerializedName("MOID")
	public String MOID;

	@SerializedName("MER_NAME")
	public String MER_NAME;

	@SerializedName("CREATED_ON")
	public String CREATED_ON;

	/**
	 * Claim state: SUBMITTED, UNDERPROCESS, REJECTED (bill images can be resubmitted) or approved.
	 */
	@SerializedName("STATUS")
	public String STATUS;

	/**
	 * Claim state as shown to the user.
	 */
	@SerializedName("STATUS_TEXT")
	public String STATUS_TEXT;

	/**
	 * Approved cashback amount as text; empty while the claim is pending.
	 */
	@SerializedName("CASHBACK_AMOUNT")
	public String CASHBACK_AMOUNT;

	/**
	 * Claim id, opened by the claim summary screen.
	 */
	@SerializedName("CLAIM_ID")
	public String CLAIM_ID;

}
