/*
 * Gson target for a login response: profile strings, UCODE and MYPOINTS as ints, and a DETAILS
 * list of points periods. It overlaps EmailListData but reads the cart count from COUNT_CART
 * instead of CART_COUNT and adds MOBVERIFY, so one JSON reply does not fill both types alike.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Login_Data {
	
	@SerializedName("USERID")
	public String USERID;
	
	@SerializedName("NAME")
	public String NAME;
	
	@SerializedName("FIRST_NAME")
	public String FIRST_NAME;
	
	@SerializedName("LAST_NAME")
	public String LAST_NAME;
	
	@SerializedName("MOBILE")
	public String MOBILE;
	
	@SerializedName("CITY")
	public String CITY;
	
	@SerializedName("CITYID")
	public String CITYID;
	
	@SerializedName("CITYKEY")
	public String CITYKEY;
	
	@SerializedName("ADDRESS")
	public String ADDRESS;
	
	@SerializedName("DOB")
	public String DOB;
	
	@SerializedName("GENDER")
	public String GENDER;
	
	@SerializedName("EMAIL")
	public String EMAIL;
	
	@SerializedName("IMAGE1")
	public String IMAGE1;
	
	@SerializedName("IMAGE2")
	public String IMAGE2;
	
	@SerializedName("UCODE")
	public int UCODE;
	
	@SerializedName("COUNT_CART")
	public String COUNT_CART;
	
	@SerializedName("MYPOINTS")
	public int MYPOINTS;
	
	@SerializedName("CASHBACKAMOUNT")
	public String CASHBACKAMOUNT;
	
	@SerializedName("DETAILS")
	public List<PointDetails> DETAILS;
	
	@SerializedName("MOBVERIFY")
	public String MOBVERIFY;
	
	/**
	 * A points type of its own, not shared with EmailListData.PointDetails; Available and Earned
	 * are read as ints and are 0 when absent.
	 */
	public class PointDetails{
		@SerializedName("Period")
		public String Period;
		
		@SerializedName("Valid")
		public String Valid;
		
		@SerializedName("Available")
		public int Available;
		
		@SerializedName("Earned")
		public int Earned;

	}

}
