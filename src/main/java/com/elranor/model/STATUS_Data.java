package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the plain status answer of the action requests (submit, update, subscribe,
 * claim, cashout, ...). Endpoints spell their keys differently, so each spelling read by a caller
 * is its own field: STATUS, Status and status are three separate JSON keys, as are MESSAGE,
 * Message and message. Parsed both as a single object and as an array (STATUS_Data[]).
 */
public class STATUS_Data {

	/**
	 * Text result; "0" means no message to show. Cashback and cashout endpoints return the claim
	 * id / reference number here.
	 */
	@SerializedName("SUCCESS")
	public String SUCCESS;

	@SerializedName("MSG")
	public String MSG;

	@SerializedName("MESSAGE")
	public String MESSAGE;

	@SerializedName("Message")
	public String Message;

	@SerializedName("message")
	public String message;

	/**
	 * Text status: "1"/"0", "SUCCESS", "SUBSCRIBED"/"UNSUBSCRIBED".
	 */
	@SerializedName("STATUS")
	public String STATUS;

	/**
	 * Numeric status: 1 success, 0 failure; a missing key reads as 0.
	 */
	@SerializedName("Status")
	public int Status;

	/**
	 * Text status in lower case: "1"/"0" or "true".
	 */
	@SerializedName("status")
	public String status;

	@SerializedName("ERRORMSG")
	public String ERRORMSG;

	@SerializedName("ORDERID")
	public String ORDERID;

}
