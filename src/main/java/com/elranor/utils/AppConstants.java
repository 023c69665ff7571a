package com.elranor.utils;

import com.citrus.sdk.Environment;

/**
 * Values shared across screens: the screen tags passed as "FROM"/"ScreenName", deal types, page
 * sizes of the list requests, and the configuration of the payment SDKs. The payment keys, ids and
 * checksum URLs below are placeholders: the real ones are issued to the merchant and are not part
 * of the sources.
 */
public class AppConstants {

	// Screen tags ("FROM" / "ScreenName" extras, analytics list names, appointment page ids)
	public static final String NOTIFICATION = "notification";
	public static final String HOME = "home";
	public static final String MERCHANT = "merchant";
	/** Screen tag of the cashback lists; also the MENU value of the FMCG request for cashback offers. */
	public static final String CASHBACK = "cashback";
	public static final String SEARCH = "search";
	public static final String SEARCH_NUGET = "search_nuget";
	public static final String EXPLORE = "explore";
	public static final String GEO_FENCE = "geofence";
	public static final String BLOG_DETAIL = "blog_detail";

	// Deal types (ISCLUBM), as compared next to "Y" by the deal screens
	public static final String FREE = "FREE";
	public static final String NOTIFY_DEFAULT = "N";

	/** CBFLG value that asks the deal lists for cashback deals only. */
	public static final String CASHBACK_FLAG = "1";

	/** Salts hashed with getMD5 into the KEY / token values of the account requests (placeholders). */
	public static final String App_MD5_KEY = "MD5_KEY_PLACEHOLDER";
	public static final String App_MD5_SECONDRY_KEY = "MD5_SECONDARY_KEY_PLACEHOLDER";

	/** Read as USERID by the card list; nothing assigns it (the user id is kept in pref user_id). */
	public static String userId;

	// Page sizes of the paged list requests (ST/EN)
	public static final int FMCG_LIMIT = 10;
	public static final int MYDEALS_LIMIT = 10;
	public static final int DISCOUNT_COUPON_LIMIT = 10;
	public static final int CATEGORY_LIST_LIMIT = 10;
	public static final int SEARCH_RESULT_LIMIT = 10;
	public static final int MERCHANT_ADDED_DEALS_LIMIT = 10;
	public static final int CARDS_LIMIT = 10;

	// Payment modes sent as "mode" when an order id is requested (request 69)
	public static final String MODE_PAYTM = "paytm";
	public static final String MODE_MQUICK = "mobikwik";
	public static final String MODE_AMAZON = "amazon";

	// Paytm configuration (placeholders)
	public static final String PAYTM_THEME = "merchant";
	public static final String PAYTM_MID = "PAYTM_MID_PLACEHOLDER";
	public static final String PAYTM_CHANNEL_ID = "WAP";
	public static final String PAYTM_INDUSTRY_TYPE_ID = "PAYTM_INDUSTRY_TYPE_PLACEHOLDER";
	public static final String PAYTM_WEBSITE = "PAYTM_WEBSITE_PLACEHOLDER";
	public static final String PAYTM_CHECKSUM_URL = "https://payments.placeholder.example/paytm/checksum";
	public static final String PAYTM_CHECKSUM_VALIDATE_URL = "https://payments.placeholder.example/paytm/verify";

	// MobiKwik configuration (placeholders)
	public static final String MOBIKWIK_CHECKSUM_URL = "https://payments.placeholder.example/mobikwik/checksum";
	public static final String MOBIKWIK_CHECKSUM_VALIDATE_URL = "https://payments.placeholder.example/mobikwik/verify";
	public static final String MOBIKWIK_MERCHANT_NAME = "MOBIKWIK_MERCHANT_NAME_PLACEHOLDER";
	public static final String MOBIKWIK_MERCHANT_ID = "MOBIKWIK_MERCHANT_ID_PLACEHOLDER";

	// Citrus configuration (placeholders)
	public static final String SIGNUP_ID = "CITRUS_SIGNUP_ID_PLACEHOLDER";
	public static final String SIGNUP_SECRET = "CITRUS_SIGNUP_SECRET_PLACEHOLDER";
	public static final String SIGNIN_ID = "CITRUS_SIGNIN_ID_PLACEHOLDER";
	public static final String SIGNIN_SECRET = "CITRUS_SIGNIN_SECRET_PLACEHOLDER";
	public static final String VANITY = "CITRUS_VANITY_PLACEHOLDER";
	public static final Environment environment = Environment.SANDBOX;
	public static final boolean enableLogging = false;
	public static final String colorPrimary = "#F9A825";
	public static final String colorPrimaryDark = "#F57F17";
	public static final String textColor = "#FFFFFF";
}
