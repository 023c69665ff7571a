/*
 * Gson target for a coupon order result: STATUS as an int (0 when absent), and order number,
 * voucher number, message and error as strings.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class FreeCoupon {
	
	@SerializedName("ORDERID")
	public String ORDERID;
	
	@SerializedName("STATUS")
	public int STATUS;
	
	@SerializedName("MSG")
	public String MSG;
	
	@SerializedName("ERROR")
	public String ERROR;
	
	@SerializedName("VOUCHERNO")
	public String VOUCHERNO;
}
