/*
 * Defines the integer ids that name each request flow, together with the calls a flow controller
 * provides. A caller starts a flow with requestFlow and a Bundle of parameters, and later reads
 * that flow's RequestResult back with getResponseObject using the same id. onDestroy completes the
 * contract. The ids run from 1 to 88 and each value is distinct, so any of them can serve as a key
 * or a switch label.
 */
package com.elranor.controller;

import android.os.Bundle;

import com.elranor.request.helper.RequestResult;

public interface IFlowController
{

	// USED TO DEFINE THE FLOWS
	int GET_USER_INFO = 1;
	/**
	 * Interface fields are implicitly public static final, so these ids are compile-time constants
	 * that callers can use directly in switch cases.
	 */
	int FLOW_GET_CATEGORIES = 2;
	int GET_TOP_SLIDER_DEALS = 3;
	int GET_HOME_SCREEN_DEALS = 4;
	int GET_DEALS_BY_CATEGORY = 5;
	int GET_SEARCH_STATIC_ITEMS = 6;
	int GET_SEARCH_KEYWORDS = 7;
	int GET_LEFT_MENU = 8;
	int GET_DEAL_DETAIL = 9;
	int GET_LOCATIONS = 10;
	int GET_FMCG = 11;
	int GET_CARD_OFFERS = 12;
	int GET_CARDS = 13;
	int SET_CARDS = 14;
	int GET_DISCOUNT_COUPON = 15;
	int GET_CITY_LIST = 16;
	int NEAR_BY_DEALS = 17;
	int NEW_SIGN_IN = 18;
	int VERIFY_OTP = 19;
	int LOGIN_SOCIAL_MEDIA = 20;
	int GET_MAP_DIRECTION = 21;
	int GET_USER_PROFILE_INFO = 22;
	int UPDATE_USER_PROFILE = 23;
	int GET_RECOMMENDED_DEALS = 24;
	int GET_MY_DEALS = 25;
	int CHANGE_PASSWORD = 26;
	int GET_PREFERENCES = 27;
	int SET_PREFERENCES = 28;
	int NEW_SIGN_UP_CALL = 29;
	int SEND_OTP = 30;
	int PROMO_CODE = 31;
	int SMART_LOGIN_CALL = 32;
	int SUBSCRIBE_USER = 33;
	int GET_USER_PROFILE = 34;
	int GET_USER_REVIEWS = 35;
	int USER_REVIEW_ACTIONS = 36;
	int WRITE_USER_REVIEW = 37;
	int BOOK_APPOINTMENT_CALL = 38;
	int GET_SUB_LOCATIONS = 39;
	int MY_DEALS_BOOK_APPOINTMENT = 40;
	int GET_MY_CASHBACK_DEALS = 41;
	int CLAIM_CASHBACK = 42;
	int MY_CASH = 43;
	int CLAIM_CASHBACK_POINTS = 44;
	int SUBMIT_CASHOUT = 45;
	int SUBMIT_CASHBACK_IMAGES = 46;
	int GET_NOTIFICATIONS = 47;
    int SET_NOTIFICATIONS = 48;
	int	SUBMIT_FEEDBACK = 49;
	int GET_CASHBACK_SUMMARY =50;
	int SET_DEVICE_ID = 51;
	int FORGOT_PASSWORD = 52;
	int REGISTER_EMAIL = 53;
	int TRACK_PUSH_NOTIFY = 54;
	int GET_FREE_GIGS = 55;
	int GET_FREE_GIGS_DETAIL = 56;
	int GET_EMAIL_LIST = 57;
	int SEND_TRACKING_REQUEST = 58;
	int GET_FLASH_OFFER = 59;
	int GET_MULTIPLE_DEAL = 60;
	int GET_MERCHANT_DETAIL = 61;
	int LOGIN_REFRESH = 62;
	int CART_SERVICE = 63;
	int GET_BRAND_CATEGORIES = 64;
	int SEARCH_WITH_FILTER = 65;
	int PACKAGED_CHECKIN_DETAIL = 66;
	int MERCHANT_SUGGESTION = 67;
	int CART_DOWNLOAD_VOUCHER = 68;
	int CART_ORDER_ID = 69;
	int CART_PAYMENT_OPTIONS = 70;
	int GET_LOCATIONS_REVIEWS = 71;
	int USER_REVIEW = 72;
	int GENERIC_MERCHANT_REVIEW = 73;
	int NOTIFICATION_TRACKING = 74;
	int HOME_PAGE_REQUEST = 75;
	int BLOG_DETAIL_REQUEST = 76;
	int SUBMIT_COMMENT_REQUEST = 77;
	int ALL_BLOG_REQUEST = 78;
	int REDEEM_COUPON_REQUEST= 79;
	int MERCHANT_DEAL_REQUEST = 80;
	int MERCHANT_OTP_SEND = 81;
	int MERCHANT_OTP_VERIFY = 82;
    int AMAZON_PAY_SUBMIT = 83;
    /**
     * This value is separate from SEND_OTP (30), so code that handles one id does not catch the
     * other.
     */
    int SEND_OTP_REQUEST = 84;
    int MERCHANT_APPOINTMENT = 85;
	int GET_APPOINTMENT_CONFIG = 86;
	int GET_SERVICE_SUGGETIONS = 87;
	int GET_MY_APPOINTMENTS = 88;


	/**
	 * intFlowID is one of the ids above, and objParams carries the inputs for that flow.
	 */
	public void requestFlow ( int intFlowID, Bundle objParams );
	/**
	 * Takes the same id that was passed to requestFlow and returns the result held for that flow.
	 */
	public RequestResult getResponseObject ( int intFlowID );

	public void onDestroy ();
}
