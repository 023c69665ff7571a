package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one line inside a rate card entry (SubMenu.INNERVALUES).
 */
public class RateCardItem {

	@SerializedName("NAME")
	public String NAME;

	/**
	 * Whole-number price as text; empty when there is none.
	 */
	@SerializedName("PRICE")
	public String PRICE;

}
