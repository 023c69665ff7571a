package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one entry of a merchant's rate card (Merchant_Detail_Data.RateCard.VALUES): a
 * priced item, or a group whose lines are in INNERVALUES.
 */
public class SubMenu {

	@SerializedName("TEXT")
	public String TEXT;

	/**
	 * Whole-number price as text; empty when there is none.
	 */
	@SerializedName("PRICE")
	public String PRICE;

	@SerializedName("INNERVALUES")
	public ArrayList<RateCardItem> INNERVALUES;

}
