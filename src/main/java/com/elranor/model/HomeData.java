/*
 * Gson target for one home block: a list of HomeInnerData items plus the block's name, display
 * type, banner fields, category id and record count.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeData {
	
	@SerializedName("data")
	public List<HomeInnerData> data;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("displaytype")
	public String displaytype;
	
	/**
	 * The field name isBanner differs in case from the key, so only the annotation links them.
	 */
	@SerializedName("isbanner")
	public String isBanner;
	
	@SerializedName("bannerimage")
	public String bannerimage;
	
	@SerializedName("bannerdata")
	public String bannerdata;
	
	@SerializedName("bannertype")
	public String bannertype;
	
	@SerializedName("catid")
	public String catid;
	
	@SerializedName("record")
	public int record;
	
	@SerializedName("key")
	public String key;
}
