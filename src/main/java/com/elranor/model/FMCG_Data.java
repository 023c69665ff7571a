/*
 * Gson target for one FMCG offer, Serializable so it can be passed whole. Most response fields are
 * strings, QTY and AMOUNT are read as ints, and the four fields at the end carry no annotation.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FMCG_Data implements Serializable {

	private static final long serialVersionUID = -1586617534544076554L;

	@SerializedName("ADDEDBY")
	public String ADDEDBY;

	@SerializedName("ADDRESS")
	public String ADDRESS;
	
	@SerializedName("CALLTOACTION")
	public String CALLTOACTION;
	
	@SerializedName("CARD_SEQUENCE")
	public String CARD_SEQUENCE;
	
	@SerializedName("DEAL_DISLIKE")
	public String DEAL_DISLIKE;
	
	@SerializedName("DEAL_LIKE")
	public String DEAL_LIKE;
	
	@SerializedName("DEAL_SUCCESSPER")
	public String DEAL_SUCCESSPER;
	
	@SerializedName("DESC")
	public String DESC;
	
	@SerializedName("DESC_LONG")
	public String DESC_LONG;
	
	@SerializedName("DISCOUNT")
	public String DISCOUNT;
	
	@SerializedName("EVENTID")
	public String EVENTID;
	
	@SerializedName("INS_NAME")
	public String INS_NAME;
	
	@SerializedName("LOCATION")
	public String LOCATION;
	
	@SerializedName("LOGO")
	public String LOGO;
	
	@SerializedName("MALL_HEADING")
	public String MALL_HEADING;
	
	@SerializedName("MER_ID")
	public String MER_ID;
	
	@SerializedName("MKEY")
	public String MKEY;
	
	@SerializedName("MMID")
	public String MMID;
	
	@SerializedName("PROMOCODE")
	public String PROMOCODE;
	
	@SerializedName("VALID_TILL")
	public String VALID_TILL;

	@SerializedName("ERROR")
	public String ERROR;
	
	@SerializedName("QTY")
	public int QTY;
	
	@SerializedName("AMOUNT")
	public int AMOUNT;
	
	public int TOTAL_QUANTITY = 0;
	public int TOTAL_AMOUNT;
	public int selection = 0;
	public boolean enableIncrement = true;

}
