package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for the outlets answer of a merchant or deal: {"merchantOutlets": {"Outlets":
 * [city groups]}}.
 */
public class ShowLocationData {

	@SerializedName("merchantOutlets")
	public MerchantOutlets merchantOutlets;

	public static class MerchantOutlets {

		@SerializedName("Outlets")
		public ArrayList<OutletLocations> Outlets;
	}
}
