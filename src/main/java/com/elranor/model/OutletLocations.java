package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for a merchant's outlets in one city (ShowLocationData.merchantOutlets.Outlets).
 */
public class OutletLocations {

	@SerializedName("cityId")
	public String cityId;

	@SerializedName("cityName")
	public String cityName;

	@SerializedName("Locations")
	public ArrayList<Location> Locations;

	/**
	 * One outlet. Serializable: the outlet picker returns it as the Intent extra "result".
	 * Coordinates are text.
	 */
	public static class Location implements Serializable {

		private static final long serialVersionUID = 1L;

		@SerializedName("outletId")
		public String outletId;

		@SerializedName("locationName")
		public String locationName;

		@SerializedName("Address")
		public String Address;

		@SerializedName("latitude")
		public String latitude;

		@SerializedName("longitude")
		public String longitude;
	}
}
