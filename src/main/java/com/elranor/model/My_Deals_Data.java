package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the user's purchased deals (also used for the cashback deals to
 * claim). status is "1" with rows in data, or "0" with the reason in message.
 */
public class My_Deals_Data {

	@SerializedName("status")
	public String status;

	@SerializedName("message")
	public String message;

	/**
	 * Page size; a page with fewer rows is the last one.
	 */
	@SerializedName("limit")
	public int limit;

	@SerializedName("data")
	public ArrayList<Data> data;

	/**
	 * One purchased deal (voucher).
	 */
	public static class Data {

		/**
		 * Deal (event) id.
		 */
		@SerializedName("EVENT")
		public String EVENT;

		@SerializedName("DEAL_HEADING")
		public String DEAL_HEADING;

		@SerializedName("MER_ID")
		public String MER_ID;

		@SerializedName("MER_NAME")
		public String MER_NAME;

		/**
		 * Voucher number (the code of an online deal).
		 */
		@SerializedName("VNO")
		public String VNO;

		/**
		 * Order id.
		 */
		@SerializedName("OID")
		public String OID;

		/**
		 * Master order id.
		 */
		@SerializedName("MOID")
		public String MOID;

		@SerializedName("QTY")
		public String QTY;

		@SerializedName("ORDER_DATE")
		public String ORDER_DATE;

		/**
		 * Outlet name.
		 */
		@SerializedName("OUTLET")
		public String OUTLET;

		@SerializedName("OUTLETID")
		public String OUTLETID;

		/**
		 * "Y" for an online deal.
		 */
		@SerializedName("ISONLINE")
		public String ISONLINE;

		/**
		 * "N" for a complimentary (not bought) deal.
		 */
		@SerializedName("ISBUYNOW")
		public String ISBUYNOW;

		/**
		 * Deal kind; for cashback deals also the cashback type sent with a claim.
		 */
		@SerializedName("ISCLUBM")
		public String ISCLUBM;

		/**
		 * Last day of the deal, "yyyy-MM-dd".
		 */
		@SerializedName("expire")
		public String expire;
	}
}
