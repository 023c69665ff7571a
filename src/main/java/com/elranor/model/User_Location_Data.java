package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the user's current city and locality, as returned in UserData.LOCATION. All
 * values are text, coordinates included (they are stored in the preferences as strings).
 */
public class User_Location_Data {

	@SerializedName("CITY")
	public String CITY;

	@SerializedName("LOCNAME")
	public String LOCNAME;

	@SerializedName("CITYID")
	public String CITYID;

	@SerializedName("CITYKEY")
	public String CITYKEY;

	@SerializedName("LAT")
	public String LAT;

	@SerializedName("LONG")
	public String LONG;

}
