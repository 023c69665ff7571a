/*
 * Gson target for the parts of a Google directions response kept here: each waypoint's geocoder
 * status and place id, and each route's overview polyline.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoogleMap_Direction_Data implements Serializable {
	
	@SerializedName("geocoded_waypoints")
	public List<GeoCoded_Waypoints> geocoded_waypoints;
	
	@SerializedName("routes")
	public List<Route> routes;
	
	public class GeoCoded_Waypoints {
		
		@SerializedName("geocoder_status")
		public String geocoder_status;
		
		@SerializedName("place_id")
		public String place_id;
		
	}
	
	public class Route {
		
		@SerializedName("overview_polyline")
		public OverviewPolyline overview_polyline;
	}
	
	public class OverviewPolyline {
		
		/**
		 * One encoded polyline string, not a list of coordinates; it must be decoded before
		 * drawing.
		 */
		@SerializedName("points")
		public String points;
		
	}
}
