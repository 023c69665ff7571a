package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for the user info answer sent at start-up and after a city or login change: the
 * logged-in user, the resolved location and the app settings the server switches on or off.
 * SplashScreenActivity also fills one from the preferences when the request fails.
 */
public class UserData {

	/**
	 * Logged-in user; null for a guest. Same keys as the login answer, so it reuses Login_Data.
	 */
	@SerializedName("USER")
	public Login_Data USER;

	/**
	 * The first entry is the current location.
	 */
	@SerializedName("LOCATION")
	public ArrayList<User_Location_Data> LOCATION;

	@SerializedName("CASHBACK_DAYS")
	public int CASHBACK_DAYS;

	@SerializedName("MIN_CASHBACK_AMT")
	public int MIN_CASHBACK_AMT;

	@SerializedName("CASH_TO_POINTS")
	public int CASH_TO_POINTS;

	/**
	 * Cart item count as text (parsed with Integer.parseInt).
	 */
	@SerializedName("COUNT_CART")
	public String COUNT_CART;

	@SerializedName("GOOGLE_AD")
	public int GOOGLE_AD;

	@SerializedName("CASHBACK_SHOW")
	public int CASHBACK_SHOW;

	@SerializedName("ANALYTICS_APP_FLYER")
	public int ANALYTICS_APP_FLYER;

	@SerializedName("LIVE_VERSION")
	public int LIVE_VERSION;

	@SerializedName("GEOFENCE")
	public String GEOFENCE;

	@SerializedName("SEARCH")
	public String SEARCH;

	/**
	 * "1" when the blow-dry feature is on.
	 */
	@SerializedName("BLOW_DRY")
	public String BLOW_DRY;

	@SerializedName("APPOINT_SHARE_REF_CODE")
	public String APPOINT_SHARE_REF_CODE;

	@SerializedName("MISSED_CALL")
	public String MISSED_CALL;

	@SerializedName("MYPOINTS")
	public String MYPOINTS;

}
