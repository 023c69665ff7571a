package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the promo code answer of a merchant.
 */
public class PromoCodeData {

	@SerializedName("PROMO")
	public String PROMO;

}
