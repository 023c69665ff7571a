package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one locality of a city (array answer), with its coordinates as text.
 */
public class SubLocation_Data {

	@SerializedName("label")
	public String label;

	@SerializedName("latitude")
	public String latitude;

	@SerializedName("longitude")
	public String longitude;

	/**
	 * Returns the label, so an ArrayAdapter shows and filters localities by name.
	 */
	@Override
	public String toString() {
		return label;
	}
}
