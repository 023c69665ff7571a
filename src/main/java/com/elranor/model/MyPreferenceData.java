package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one preference category and its answers (array answer).
 */
public class MyPreferenceData {

	/**
	 * The category: QID and QUES.
	 */
	@SerializedName("CATEGORY")
	public PreferenceItem CATEGORY;

	@SerializedName("ITEMS")
	public ArrayList<PreferenceItem> ITEMS;

}
