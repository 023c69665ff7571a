package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one page of search / nearby results with the filters that apply to them:
 * {"body": {"results": [...], "paging": {"page_size": n}, "filters": [...]}}.
 */
public class SearchResult_FilterData {

	@SerializedName("body")
	public Body body;

	public static class Body {

		@SerializedName("results")
		public List<Results> results;

		@SerializedName("paging")
		public Paging paging;

		/**
		 * Mutable list: the nearby screen removes the "area" filter from it.
		 */
		@SerializedName("filters")
		public List<Filters> filters;
	}

	public static class Paging {

		/**
		 * Rows per page; a shorter page is the last one.
		 */
		@SerializedName("page_size")
		public int page_size;
	}

	/**
	 * One deal or merchant in the results. Coordinates and price are text (parsed as double).
	 */
	public static class Results {

		@SerializedName("eventid")
		public String eventid;

		@SerializedName("name")
		public String name;

		@SerializedName("MerchantName")
		public String MerchantName;

		@SerializedName("MasterMerchantId")
		public String MasterMerchantId;

		/**
		 * Deal kind: N, Y, FREE, NONF, EAPP (deal screen), CBN, CBF, CBG (cashback deal screen),
		 * O, FMCG, W, WM (merchant screen).
		 */
		@SerializedName("isclubM")
		public String isclubM;

		/**
		 * Row kind when isclubM is none of the above: "MERINFO" or "REVIEW".
		 */
		@SerializedName("type")
		public String type;

		/**
		 * Number of live deals of the merchant.
		 */
		@SerializedName("TotalDealLive")
		public int TotalDealLive;

		@SerializedName("latitude")
		public String latitude;

		@SerializedName("longitude")
		public String longitude;

		@SerializedName("marketing_price")
		public String marketing_price;

		/**
		 * Outlet locality name.
		 */
		@SerializedName("Location")
		public String Location;

		/**
		 * Deal / merchant picture.
		 */
		@SerializedName("image")
		public String image;

		/**
		 * Distance to the user, ready to show.
		 */
		@SerializedName("distance")
		public String distance;

		@SerializedName("CatKeyNew")
		public String CatKeyNew;

		@SerializedName("CatIdNew")
		public String CatIdNew;
	}

	/**
	 * One filter: its request key, its display name and its values.
	 */
	public static class Filters {

		@SerializedName("key")
		public String key;

		@SerializedName("name")
		public String name;

		@SerializedName("val")
		public List<Values> val;

		/**
		 * For Gson.
		 */
		private Filters() {
		}

		/**
		 * Copies a filter together with its values, so that changes to the copy (checked,
		 * order) leave the original untouched.
		 */
		public Filters(Filters other) {
			key = other.key;
			name = other.name;
			if (other.val != null) {
				val = new ArrayList<Values>(other.val.size());
				for (Values v : other.val) {
					val.add(new Values(v));
				}
			}
		}
	}

	/**
	 * One value of a filter. active and checked are the strings "true"/"false". Natural order puts
	 * the selected values (active and checked) first, each group in its original order, so the
	 * selected ones form the leading run of a sorted list.
	 */
	public static class Values implements Comparable<Values> {

		/**
		 * Value sent in the request.
		 */
		@SerializedName("key")
		public String key;

		/**
		 * Value shown to the user.
		 */
		@SerializedName("val")
		public String val;

		@SerializedName("active")
		public String active;

		@SerializedName("checked")
		public String checked;

		/**
		 * Original position in the server's list, set by the filter screen.
		 */
		@SerializedName("order")
		public int order;

		/**
		 * For Gson.
		 */
		private Values() {
		}

		Values(Values other) {
			key = other.key;
			val = other.val;
			active = other.active;
			checked = other.checked;
			order = other.order;
		}

		private boolean isSelected() {
			return "true".equals(active) && "true".equals(checked);
		}

		@Override
		public int compareTo(Values other) {
			boolean mine = isSelected();
			if (mine != other.isSelected()) {
				return mine ? -1 : 1;
			}
			return order < other.order ? -1 : (order == other.order ? 0 : 1);
		}
	}
}
