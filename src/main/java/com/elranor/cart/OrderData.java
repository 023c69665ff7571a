package com.elranor.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the order id answer sent before a wallet payment: the order to pay and its
 * amount.
 */
public class OrderData {

	@SerializedName("ORDERID")
	public String ORDERID;

	@SerializedName("FINAL_AMOUNT")
	public float FINAL_AMOUNT;

}
