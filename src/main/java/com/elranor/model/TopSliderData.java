package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one banner of the home top slider (array answer, also cached in the database as
 * "homeslider"). TYPE tells where a tap leads: EVENT, COUPON, LAND, CASHBACK, SEARCH or WEBSITE;
 * the other keys carry the target of that type.
 */
public class TopSliderData {

	/**
	 * Set (only on the first entry) when there is no banner to show.
	 */
	@SerializedName("ERROR")
	public String ERROR;

	@SerializedName("IMAGEURL")
	public String IMAGEURL;

	@SerializedName("TYPE")
	public String TYPE;

	@SerializedName("EVENT_ID")
	public String EVENT_ID;

	@SerializedName("TITLE")
	public String TITLE;

	/**
	 * Coupon merchant id (COUPON), "DEAL"/"GROCERY" (CASHBACK) or the web address (WEBSITE).
	 */
	@SerializedName("C_LAND")
	public String C_LAND;

	/**
	 * "products" opens the coupon merchant's product list.
	 */
	@SerializedName("C_LIST")
	public String C_LIST;

	/**
	 * Search key of a LAND banner.
	 */
	@SerializedName("L_LAND")
	public String L_LAND;

}
