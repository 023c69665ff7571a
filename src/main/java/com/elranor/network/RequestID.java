/*
 * Integer ids passed as the requestId of network calls so a listener can tell which call a result
 * belongs to, so the values must stay distinct.
 */
package com.elranor.network;

public interface RequestID {
	
	public static final int MY_DEALS_BOOK_APPOINTMENT = 1;
	public static final int GET_NOTIFICATIONS = 2;
	public static final int SET_NOTIFICATIONS = 3;
	public static final int ALL_BLOG_REQUEST = 4;
	public static final int CHANGE_PASSWORD = 5;

}
