/*
 * Gson target for a cashback summary, Serializable so it can be passed whole; only CURRENT_BALANCE
 * is numeric, an int that reads 0 when absent, while the other amounts stay strings.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyCashback_Data implements Serializable {

	private static final long serialVersionUID = 1303338616102077879L;
	
	@SerializedName("CURRENT_BALANCE")
	public int CURRENT_BALANCE;
	
	@SerializedName("PENDING_CASHBACK")
	public String PENDING_CASHBACK;
	
	@SerializedName("CLAIMCASH")
	public String CLAIMCASH;
	
	@SerializedName("DISAPP_CASHBACK")
	public String DISAPP_CASHBACK;
	
	@SerializedName("CLAIMMYPOINTS")
	public String CLAIMMYPOINTS;
	
	@SerializedName("TOTAL_CASHBACK")
	public String TOTAL_CASHBACK;
}
