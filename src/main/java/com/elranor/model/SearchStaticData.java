package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one static search key of a city (request 6, array answer): the name shown and
 * the key searched for.
 */
public class SearchStaticData {

	@SerializedName("KEY")
	public String KEY;

	@SerializedName("NAME")
	public String NAME;

}
