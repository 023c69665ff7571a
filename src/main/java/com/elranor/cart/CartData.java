package com.elranor.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for the cart answer (list, add, update, remove, promo code and points). STATUS is
 * "success" when the action went through; otherwise ERRMSG says why.
 */
public class CartData {

	@SerializedName("STATUS")
	public String STATUS;

	@SerializedName("ERRMSG")
	public String ERRMSG;

	/**
	 * Number of items in the cart, as text (parsed with Integer.parseInt).
	 */
	@SerializedName("TOTALCARTITEMS")
	public String TOTALCARTITEMS;

	/**
	 * Number of "buy now" items among them, as text.
	 */
	@SerializedName("TOTALDIRECTBUYCARTITEMS")
	public String TOTALDIRECTBUYCARTITEMS;

	@SerializedName("TOTALPRICE")
	public float TOTALPRICE;

	/**
	 * Amount to pay after the promo code and points discounts.
	 */
	@SerializedName("FINAL_AMOUNT")
	public float FINAL_AMOUNT;

	/**
	 * Discount from the user's points.
	 */
	@SerializedName("POINT_AMOUNT")
	public float POINT_AMOUNT;

	/**
	 * Discount from the promo code; 0 when the code is not valid.
	 */
	@SerializedName("CODE_AMOUNT")
	public float CODE_AMOUNT;

	/**
	 * 1 when the user is subscribed.
	 */
	@SerializedName("USERSUBSCRIBED")
	public int USERSUBSCRIBED;

	/**
	 * 1 when subscriptions are enabled.
	 */
	@SerializedName("USERSUBSENABLE")
	public int USERSUBSENABLE;

	@SerializedName("mypoints")
	public String mypoints;

	@SerializedName("DATA")
	public ArrayList<DealsData> DATA;

	/**
	 * One deal in the cart.
	 */
	public static class DealsData {

		@SerializedName("EVENTID")
		public String EVENTID;

		@SerializedName("NAME")
		public String NAME;

		@SerializedName("HEADING")
		public String HEADING;

		@SerializedName("IMG")
		public String IMG;

		@SerializedName("MERCHANTID")
		public String MERCHANTID;

		@SerializedName("MERCHANTNAME")
		public String MERCHANTNAME;

		/**
		 * Outlet id of the deal; empty when the deal has no outlet.
		 */
		@SerializedName("OUTLET")
		public String OUTLET;

		/**
		 * Number of outlets to choose from.
		 */
		@SerializedName("OUTLETCOUNT")
		public int OUTLETCOUNT;

		@SerializedName("CITYID")
		public String CITYID;

		/**
		 * Last day of the deal, "yyyy-MM-dd".
		 */
		@SerializedName("END_DATE")
		public String END_DATE;

		/**
		 * Quantity as text (whole number).
		 */
		@SerializedName("QUANTITY")
		public String QUANTITY;

		/**
		 * Unit price as text (decimal).
		 */
		@SerializedName("BUYNOWPRICE")
		public String BUYNOWPRICE;

		/**
		 * Amount of this deal as text (decimal); shown in the row and sent to analytics.
		 */
		@SerializedName("final_amount")
		public String final_amount;

		/**
		 * Amount of this deal as text (decimal), used for the checkout revenue.
		 */
		@SerializedName("FINAL_AMOUNT")
		public String FINAL_AMOUNT;

		/**
		 * Part of the amount that goes to the merchant, as text (decimal).
		 */
		@SerializedName("MONEYTOMERCHANTY")
		public String MONEYTOMERCHANTY;

		/**
		 * "1" for a cost-per-acquisition deal.
		 */
		@SerializedName("CPADEAL")
		public String CPADEAL;

		/**
		 * "N" when points cannot be used on this deal.
		 */
		@SerializedName("ISMYPOINTUSE")
		public String ISMYPOINTUSE;

		/**
		 * 0 when subscription pricing is off for this deal.
		 */
		@SerializedName("DEALSUBSENABLE")
		public int DEALSUBSENABLE;

		/**
		 * Row view type in the cart list; 0 for a deal row.
		 */
		@SerializedName("type")
		public int type;

	}
}
