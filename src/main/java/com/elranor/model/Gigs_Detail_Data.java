/*
 * Gson target for the full record of one gig, with all the keys of Gigs_List_Data.Gigs plus
 * description, event URL, address, contact and extra media fields.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class Gigs_Detail_Data {
	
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
	
	@SerializedName("UPLOADFILE2")
	public String UPLOADFILE2;
	
	@SerializedName("UPLOADFILE3")
	public String UPLOADFILE3;
	
	/**
	 * UPLOADFILES and DAYS are arrays, so the response must send JSON arrays there; a plain string
	 * makes Gson fail the parse.
	 */
	@SerializedName("UPLOADFILES")
	public String[] UPLOADFILES;
	
	/**
	 * Coordinates arrive as strings and must be parsed before use on a map.
	 */
	@SerializedName("LAT")
	public String LAT;
	
	@SerializedName("LONG")
	public String LONG;
	
	@SerializedName("CATID")
	public String CATID;
	
	@SerializedName("DESCRIPTION")
	public String DESCRIPTION;
	
	@SerializedName("EVENTURL")
	public String EVENTURL;
	
	@SerializedName("VENUE")
	public String VENUE;
	
	@SerializedName("ADDRESS")
	public String ADDRESS;
	
	@SerializedName("CITYID")
	public String CITYID;
	
	@SerializedName("CONTACTDETAIL")
	public String CONTACTDETAIL;
	
	@SerializedName("DAYS")
	public String[] DAYS;
	
	@SerializedName("CATNAME")
	public String CATNAME;
}
