/*
 * Gson target for a user account response: flat profile strings, a few int counters, a list of
 * email entries under "user" and a list of points periods under "DETAILS". A key absent from the
 * response leaves its String or list field null and its int field 0, so a missing Status, UCODE,
 * operator or MYPOINTS cannot be told apart from a real zero.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmailListData {

	@SerializedName("Status")
	public int Status;
	
	@SerializedName("USERID")
	public String USERID;
	
	@SerializedName("NAME")
	public String NAME;
	
	@SerializedName("FIRST_NAME")
	public String FIRST_NAME;
	
	@SerializedName("LAST_NAME")
	public String LAST_NAME;
	
	@SerializedName("MOBILE")
	public String MOBILE;
	
	@SerializedName("CITY")
	public String CITY;
	
	@SerializedName("CITYID")
	public String CITYID;
	
	@SerializedName("CITYKEY")
	public String CITYKEY;
	
	@SerializedName("ADDRESS")
	public String ADDRESS;
	
	@SerializedName("ZIP")
	public String ZIP;
	
	@SerializedName("DOB")
	public String DOB;
	
	@SerializedName("GENDER")
	public String GENDER;
	
	@SerializedName("EMAIL")
	public String EMAIL;
	
	@SerializedName("UMESSAGE")
	public String UMESSAGE;
	
	@SerializedName("UCODE")
	public int UCODE;
	
	@SerializedName("operator")
	public int operator;
	
	/**
	 * Null, not empty, when the key is absent, so check it before iterating.
	 */
	@SerializedName("user")
	public ArrayList<EmailId> user;
	
	@SerializedName("IMAGE1")
	public String IMAGE1;
	
	@SerializedName("IMAGE2")
	public String IMAGE2;
	
	@SerializedName("MOODCOUNTS")
	public String MOODCOUNTS;
	
	@SerializedName("SHAREDCOUNTS")
	public String SHAREDCOUNTS;
	
	@SerializedName("USERBADGE")
	public String USERBADGE;
	
	@SerializedName("DETAILS")
	public List<PointDetails> DETAILS;
	
	@SerializedName("MYPOINTS")
	public int MYPOINTS;
	
	@SerializedName("CASHBACKAMOUNT")
	public String CASHBACKAMOUNT;
	
	@SerializedName("MYDEAL")
	public String MYDEAL;
	
	@SerializedName("MYVOUCHER")
	public String MYVOUCHER;
	
	@SerializedName("MYREFFERAL")
	public String MYREFFERAL;
	
	@SerializedName("CART_COUNT")
	public String CART_COUNT;
	
	@SerializedName("NOTEFIRSTLOGIN")
	public String NOTEFIRSTLOGIN;
	
	@SerializedName("OFFER_MESSAGE")
	public String OFFER_MESSAGE;
	
	
	public class EmailId{
		
		@SerializedName("email")
		public String email;
		
		@SerializedName("userid")
		public String userid;
		
	}
	
	/**
	 * A type separate from Login_Data.PointDetails despite the same keys, so a list of one cannot
	 * be assigned to a field expecting the other.
	 */
	public class PointDetails{
		@SerializedName("Period")
		public String Period;
		
		@SerializedName("Valid")
		public String Valid;
		
		@SerializedName("Available")
		public int Available;
		
		@SerializedName("Earned")
		public int Earned;

	}
}
