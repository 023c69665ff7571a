/*
 * Gson target for a gig listing: the "gigs" array becomes gigsData, and each element is a Gigs
 * holding the summary fields.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class Gigs_List_Data {
	
	/**
	 * The field name differs from the key, so without the annotation gigsData would stay null.
	 */
	@SerializedName("gigs")
	public Gigs[] gigsData;
	
	/**
	 * Carries only keys that Gigs_Detail_Data also has, so a listing entry has no description,
	 * address or array fields.
	 */
	public class Gigs {
		
		@SerializedName("EVENTTITLE")
		public String EVENTTITLE;
		
		@SerializedName("GIGID")
		public String GIGID;
		
		@SerializedName("MID")
		public String MID;
		
		@SerializedName("MMID")
		public String MMID;
		
		@SerializedName("EVENTTYPE")
		public String EVENTTYPE;
		
		@SerializedName("STARTDATE")
		public String STARTDATE;
		
		@SerializedName("ENDDATE")
		public String ENDDATE;
		
		@SerializedName("EVENTSTARTTIME")
		public String EVENTSTARTTIME;
		
		@SerializedName("EVENTENDTIME")
		public String EVENTENDTIME;
		
		@SerializedName("UPLOADFILE1")
		public String UPLOADFILE1;
		
		@SerializedName("LAT")
		public String LAT;
		
		@SerializedName("LONG")
		public String LONG;
		
		@SerializedName("CATID")
		public String CATID;
		
		@SerializedName("VENUE")
		public String VENUE;
		
		@SerializedName("CATNAME")
		public String CATNAME;
		
		@SerializedName("CITYID")
		public String CITYID;
	}

}
