package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the answer of the new sign-up, OTP/e-mail verification and login refresh
 * requests.
 */
public class New_Login_Data {

	/**
	 * Verification state: 0, 1 or 2 (read by the e-mail verification step).
	 */
	@SerializedName("STATUS")
	public int STATUS;

	/**
	 * Non-zero means an error; UMESSAGE then carries its text.
	 */
	@SerializedName("UCODE")
	public int UCODE;

	@SerializedName("UMESSAGE")
	public String UMESSAGE;

	/**
	 * 1 when the user data below is to be stored, 0 otherwise.
	 */
	@SerializedName("REFRESH")
	public int REFRESH;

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

	@SerializedName("EMAIL")
	public String EMAIL;

	@SerializedName("MYPOINTS")
	public int MYPOINTS;

	@SerializedName("CASHBACKAMOUNT")
	public String CASHBACKAMOUNT;

	/**
	 * Cart item count as text (parsed with Integer.parseInt).
	 */
	@SerializedName("CART_COUNT")
	public String CART_COUNT;

	@SerializedName("IMAGE1")
	public String IMAGE1;

	@SerializedName("IMAGE2")
	public String IMAGE2;

	/**
	 * "Y" when the mobile number is verified.
	 */
	@SerializedName("MOBVERIFY")
	public String MOBVERIFY;

}
