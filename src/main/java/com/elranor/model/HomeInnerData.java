/*
 * Gson target for one item of HomeData.data: heading, large image URL, event, merchant id and
 * name, and the ISCLUBM flag, all strings.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class HomeInnerData {
	
	@SerializedName("DEAL_HEADING")
	public String DEAL_HEADING;
	
	@SerializedName("IMG_URL_BIG")
	public String IMG_URL_BIG;
	
	@SerializedName("EVENT")
	public String EVENT;
	
	@SerializedName("MMID")
	public String MMID;
	
	@SerializedName("MER_NAME")
	public String MER_NAME;
	
	@SerializedName("ISCLUBM")
	public String ISCLUBM;

}
