/*
 * Gson target for one merchant's detail response: header fields and counters, a single OUTLET_INFO
 * object, and lists of deals, reviews, amenities, menu cards and extra info, each with a nested
 * type declared here. Counters are ints and COUNT_RATING is a float, so a non-numeric value there
 * fails the parse, while the String fields accept any text.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Merchant_Detail_Data {

	@SerializedName("SUBSCRIBED")
	public String SUBSCRIBED;

	@SerializedName("MID")
	public int MID;

	@SerializedName("MERCHANT")
	public String MERCHANT;

	@SerializedName("CATEGORY")
	public String CATEGORY;

	@SerializedName("SPECIALITY")
	public String SPECIALITY;

	@SerializedName("LOGO")
	public String LOGO;

	@SerializedName("BACK_IMAGE")
	public String BACK_IMAGE;

	/**
	 * Thumbnail URLs as a plain list of strings; null when the key is absent.
	 */
	@SerializedName("THUMBNAILS")
	public ArrayList<String> THUMBNAILS;

	@SerializedName("MMID")
	public String MMID;

	/**
	 * A single object, not a list, so only one outlet's address, coordinates and timing fit here,
	 * whatever COUNT_OUTLET says.
	 */
	@SerializedName("OUTLET_INFO")
	public OutletInfo OUTLET_INFO;

	@SerializedName("SHARE")
	public String SHARE;

	@SerializedName("COUNT_OUTLET")
	public int COUNT_OUTLET;

	@SerializedName("COUNT_DEALS")
	public int COUNT_DEALS;

	@SerializedName("COUNT_RATING")
	public float COUNT_RATING;

	@SerializedName("COUNT_VOTES")
	public int COUNT_VOTES;

	@SerializedName("COUNT_REVIEWS")
	public int COUNT_REVIEWS;

	@SerializedName("DEALS")
	public List<LiveDeals> DEALS;

	@SerializedName("REVIEWS_DATA")
	public List<Reviews> REVIEWS_DATA;

	/**
	 * No annotation, so Gson reads the key spelled exactly AMINITIES, and renaming the field would
	 * stop it being filled; EXTRA below works the same way.
	 */
	public List<Aminity> AMINITIES;

	@SerializedName("FOOTER_TEXT")
	public String FOOTER_TEXT;

	@SerializedName("SHORTURL")
	public String SHORTURL;

	@SerializedName("MENU")
	public List<RateCard> MENU;

	public List<ExtraInfo> EXTRA;

	/* MENU Array - Menu Card */
	public class RateCard {

		@SerializedName("TYPE")
		public String TYPE;

		@SerializedName("VALUES")
		public ArrayList<SubMenu> VALUES;
	}

	/* DEALS Array */
	public class LiveDeals {

		@SerializedName("DEAL_HEADING")
		public String DEAL_HEADING;

		@SerializedName("CCDVALID")
		public String CCDVALID;

		@SerializedName("DEAL_IMAGE")
		public String DEAL_IMAGE;

		@SerializedName("ISCLUBM")
		public String ISCLUBM;

		@SerializedName("WEBSITEURL")
		public String WEBSITEURL;

		/**
		 * Read as an int, so a price with decimals fails the parse.
		 */
		@SerializedName("BYNOW_PRICE")
		public int BYNOW_PRICE;

		@SerializedName("EVENTID")
		public String EVENTID;

		@SerializedName("BUTTON_TEXT")
		public String BUTTON_TEXT;
	}

	/* REVIEWS_DATA Array */
	public class Reviews {

		@SerializedName("UID")
		public String UID;

		@SerializedName("UNAME")
		public String UNAME;

		@SerializedName("UIMG")
		public String UIMG;

		@SerializedName("USEROPCNT")
		public String USEROPCNT;

		@SerializedName("FOLLOWERSCNT")
		public String FOLLOWERSCNT;

		@SerializedName("REVIEW")
		public String REVIEW;

		@SerializedName("IMG1")
		public String IMG1;

		@SerializedName("IMG2")
		public String IMG2;

		@SerializedName("CREATEDON")
		public String CREATEDON;

		@SerializedName("BADGE")
		public String BADGE;

		@SerializedName("BADGE_IMG")
		public String BADGE_IMG;

		/**
		 * MID is an int here as in the outer class, while OMID stays a String.
		 */
		@SerializedName("MID")
		public int MID;

		@SerializedName("OMID")
		public String OMID;

		@SerializedName("RATE")
		public String RATE;

		@SerializedName("LOCATIONNAME")
		public String LOCATIONNAME;
		
		@SerializedName("ERROR")
		public String ERROR;
	}

	/* AMINITIES Array */
	public class Aminity {

		/**
		 * The field names double as JSON keys, since these fields carry no annotation.
		 */
		public String TEXT;

		public String INFOID;
	}
	
	public class ExtraInfo {

		public String title;
		public String text;
	}
	
	public class Media {
		
		@SerializedName("NAME")
		public String NAME;
	}
	
	/**
	 * Images and videos are both lists of Media, each holding only a NAME, while their counts
	 * arrive as strings.
	 */
	public class MerchantGallery {

		@SerializedName("IMAGES")
		public List<Media> IMAGES;
		
		@SerializedName("VIDEOS")
		public List<Media> VIDEOS;
		
		@SerializedName("COUNT_IMAGES")
		public String COUNT_IMAGES;
		
		@SerializedName("COUNT_VIDEOS")
		public String COUNT_VIDEOS;
		
	}

	/* OUTLET_INFO */
	public class OutletInfo {

		@SerializedName("ADDRESS")
		public String ADDRESS;

		@SerializedName("OUTLETID")
		public String OUTLETID;

		/**
		 * Outlet coordinates stay strings; nothing in this class parses them.
		 */
		@SerializedName("LAT")
		public String LAT;

		@SerializedName("LONG")
		public String LONG;

		@SerializedName("LOCATION")
		public String LOCATION;

		@SerializedName("OUTLETTIMING")
		public String OUTLETTIMING;
	}
}
