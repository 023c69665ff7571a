/*
 * Gson target for one discount coupon record; every field is a String, so any key missing from the
 * response leaves its field null.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class Discount_Coupon_Data {
	
	/**
	 * Key names mix lower, camel and upper case, and Gson matches them case-sensitively, so each
	 * annotation must copy the response's spelling exactly.
	 */
	@SerializedName("cname")
	public String cname;
	
	@SerializedName("eventid")
	public String eventid;
	
	@SerializedName("couponcount")
	public String couponcount;
	
	@SerializedName("coupon_name")
	public String coupon_name;
	
	@SerializedName("MMID")
	public String MMID;
	
	@SerializedName("imageurl")
	public String imageurl;
	
	@SerializedName("SHRTURL")
	public String SHRTURL;
	
	@SerializedName("CITY")
	public String CITY;
	
	@SerializedName("DEAL_SHRTURL")
	public String DEAL_SHRTURL;
	
	@SerializedName("clickurl")
	public String clickurl;

	@SerializedName("MerchantId")
	public String MerchantId;

	@SerializedName("MerchantKey")
	public String MerchantKey;

	@SerializedName("CITY_SPECIFIC")
	public String CITY_SPECIFIC;

	@SerializedName("CatId")
	public String  CatId;

	@SerializedName("CatHierarchy")
	public String CatHierarchy;

	@SerializedName("ERROR")
	public String ERROR;
}
