/*
 * Gson fills one deal's JSON object into these public fields, almost all kept as raw strings. The
 * object also serves as a map cluster item: the clustering code asks getPosition where to place
 * it, and getPosition parses the stored coordinate strings on every call. Being Serializable, a
 * parsed deal can be passed on whole.
 */
package com.elranor.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;

public class Deals_List_Data implements Serializable, ClusterItem {

	/**
	 * Fixed so that a deal serialized by one build still deserializes in another while the fields
	 * match; changing it makes deals serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -3437393657951536921L;
		
	@SerializedName("DEAL_HEADING")
	public String DEAL_HEADING;
	
	@SerializedName("MMID")
	public String MMID;
	
	@SerializedName("DISCOUNT")
	public String DISCOUNT;
	
	/**
	 * Latitude and longitude stay strings here and only become numbers inside getPosition.
	 */
	@SerializedName("LATITUDE")
	public String LATITUDE;
	
	@SerializedName("LONGITUDE")
	public String LONGITUDE;
	
	@SerializedName("FLAG")
	public String FLAG;
	
	@SerializedName("EVENT")
	public String EVENT;
	
	@SerializedName("IMG_URL")
	public String IMG_URL;
	
	@SerializedName("IMG_URLTHUMB")
	public String IMG_URLTHUMB;
	
	@SerializedName("IMG_URLICON")
	public String IMG_URLICON;
	
	@SerializedName("CATEGORY")
	public String CATEGORY;
	
	@SerializedName("LOCATION")
	public String LOCATION;
	
	@SerializedName("DISTANCE")
	public String DISTANCE;

	@SerializedName("DISTANCE_ACTUAL")
	public String DISTANCE_ACTUAL;
	
	@SerializedName("ISCLUBM")
	public String ISCLUBM;
	
	@SerializedName("ISCPLDEAL")
	public String ISCPLDEAL;
	
	@SerializedName("MER_NAME")
	public String MER_NAME;
	
	@SerializedName("CATIDNEW")
	public String CATIDNEW;
	
	@SerializedName("PRODUCT_NAME")
	public String PRODUCT_NAME;
	
	@SerializedName("TOTAL_PRICE")
	public String TOTAL_PRICE;
	
	@SerializedName("PRICE")
	public String PRICE;
	
	@SerializedName("ISHIDEFLAG")
	public String ISHIDEFLAG;
	
	@SerializedName("ID")
	public String ID;
	
	/**
	 * The only numeric field: Gson reads it as an int, so a fractional or non-numeric value fails
	 * the whole parse, and an absent key leaves 0.
	 */
	@SerializedName("GRAND_TOTAL")
	public int GRAND_TOTAL;
	
	@SerializedName("SHORT_URL")
	public String SHORT_URL;
	
	@SerializedName("ERROR")
	public String ERROR;
	
	@SerializedName("CITY_NAME")
	public String CITY_NAME;
	
	@SerializedName("HIERARCHY")
	public String HIERARCHY;

	@Override
	public LatLng getPosition() {
		
		try {
			
			// Double.valueOf throws NullPointerException for a missing key and
			// NumberFormatException for text such as "n/a", and the catch takes both; "12.5" and
			// "77.1" give LatLng(12.5, 77.1).
			return new LatLng(Double.valueOf(LATITUDE), Double.valueOf(LONGITUDE));
			
		} catch(Exception e) {
			
			// Fallback position when the coordinates are missing or not numeric
			return new LatLng(28.632973, 77.219721);	
			
		}
		
	}
	
	/**
	 * ClusterItem of maps-utils 0.6 also asks for a marker title and snippet; a deal gives
	 * none, so its marker shows no info text.
	 */
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSnippet() {
		return null;
	}

}
