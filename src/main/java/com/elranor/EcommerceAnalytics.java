/*
 * Static helpers build Google Analytics enhanced-ecommerce screen-view hits (impressions, clicks,
 * detail views, cart adds and removals, checkout steps and purchases) and send them through the
 * app tracker that AppController supplies. Cart rows of type CartData.DealsData are mapped field
 * by field into Product objects, with an empty price or quantity string turned into 0. Checkout
 * step 7 is reported as a purchase with an order id and revenue, other steps as a checkout action;
 * both kinds set the currency to INR and carry the promo code as checkout options. The checkout,
 * free-deal, remove and buy-now senders catch any exception, so a malformed number string drops
 * the hit instead of reaching the caller.
 */
package com.elranor;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.elranor.cart.CartData;
import com.elranor.utils.AppConstants;

import java.util.ArrayList;

public class EcommerceAnalytics {
	public static String MOBILE_OPERATOR = "Mobile_";
	public static final String SCREEN_NAME = "ScreenName";
	/**
	 * SEARCH_RESULT and NEARBY_RESULT are the list names measureBuyNowCheckoutStep attaches for
	 * search and nearby sources.
	 */
	public static final String SEARCH_RESULT = "Search Result";
	public static final String NEARBY_RESULT = "NearBy Result";
	public static final String GOOGLE = "Google Login";
	public static final String FACEBOOK = "Facebook Login";
	public static final String EMAIL = "Email";
	public static final String MOBILE = "Mobile no";
	public static final String OPERATOR = "Operator Login";
	public static final String ALREADY_LOGIN = "Already logged in";
	public static final String SUC_GOOGLE =  "Succesful Google Login";
	public static final String SUC_FB  =  "Succesful FB Login";
	public static final String SUC_SIGNUP =  "Sucessful Sign Up";
	public static final String SIGNUP =  "Sign Up";
	public static final String SUC_OTP =  "OTP";
	public static final String SUC_PASSWORD =  "Password";
	public static final String SUC_OPERATOR =  "Succesful Operator";
	public static final String CHECKOUT = "Checkout";
	public static final String CONTINUE = "Continue";
	public static final String CONTINUE_PRO = "Continue with promocode";
	public static final String CREDIT_CARD = "Credit Card";
	public static final String DEBIT_CARD = "Debit Card";
	public static final String NETBANKING = "Netbanking";


	public static void setImpression(Context context, Product product, String actionList, String screenName) {
		// The impression is tied to the named product list so it can be matched with a later click
		// from the same list.
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addImpression(product, actionList);
		Tracker appTracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
		// The screen name is set on the shared tracker, so it also stays in effect for later hits
		// that do not set their own.
		appTracker.setScreenName(screenName);
		appTracker.send(builder.build());
	}

	public static void setClickAction(Context context, Product product, String actionList, String screenName) {
		// Tagging the click with the same list name as the impression links the two in reports.
		ProductAction action = new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(actionList);
		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(action);
		Tracker appTracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
		appTracker.setScreenName(screenName);
		appTracker.send(builder.build());
	}

	public static void setProductDetailAction(Context context, Product product, String screenName) {
		ProductAction productDetailAction = new ProductAction(ProductAction.ACTION_DETAIL);
		// The screen name doubles as the product list for the detail view.
		productDetailAction.setProductActionList(screenName);
		HitBuilders.ScreenViewBuilder productDetailViewBuilder = new HitBuilders.ScreenViewBuilder()
				.addProduct(product)
				.setProductAction(productDetailAction);
		Tracker appTracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
		appTracker.setScreenName(screenName);
		appTracker.send(productDetailViewBuilder.build());
	}

	public static void setAddCartAction(Context context, Product product,String screenName) {
		// Unlike click and detail actions, the add action gets no product list.
		ProductAction productAction = new ProductAction(ProductAction.ACTION_ADD);
		HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);
		Tracker appTracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
		appTracker.setScreenName(screenName);
		appTracker.send(screenViewBuilder.build());
	}

	public static void measureCheckoutStep(Context context, ArrayList<CartData.DealsData> dealData, String screenName,  int checkoutStep,
										   float totalAmount,String orderId,String promoCode,String tag) {
		Tracker tracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
		// A null list sends nothing; an empty list also sends nothing because the loop never runs.
		if(dealData == null)
			return;
		try {
			// One builder is shared across the loop and each pass adds one more product before
			// sending, so with three deals three hits go out carrying one, two and three products.
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
			for(int i = 0; i< dealData.size();i++){
				// Category is built as " /" + CITYID + "/" + OUTLET, for example " /4/Main Street"
				// for city 4, and custom dimension 2 repeats the outlet.
				Product product = new Product()
						.setId(dealData.get(i).EVENTID)
						.setName(dealData.get(i).NAME)
						.setBrand(dealData.get(i).MERCHANTNAME)
						.setCustomDimension(2,dealData.get(i).OUTLET)
						.setCategory(" /"+dealData.get(i).CITYID+"/"+dealData.get(i).OUTLET)
						.setPrice(TextUtils.isEmpty(dealData.get(i).BUYNOWPRICE)?0:Double.valueOf(dealData.get(i).BUYNOWPRICE))
						.setQuantity(TextUtils.isEmpty(dealData.get(i).QUANTITY)?0:Integer.valueOf(dealData.get(i).QUANTITY));

				// When the order total is zero, the promo code is recorded on each product as its
				// coupon.
				if(totalAmount == 0f)
					product.setCouponCode(promoCode);

				builder.addProduct(product);
				// Step 7 is reported as a purchase under the given order id; every other step
				// number becomes a checkout action.
				if(checkoutStep == 7){
					ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE);
					action.setCheckoutStep(checkoutStep);
					action.setTransactionId(orderId);
					// For a CPA deal, revenue is FINAL_AMOUNT minus MONEYTOMERCHANTY and tax is
					// MONEYTOMERCHANTY: with "500" and "350" that gives revenue 150 and tax 350,
					// or revenue 0 if the total is zero. An empty or non-numeric FINAL_AMOUNT
					// throws here, and the catch ends the loop, so later deals send no hit.
					if("1".equals(dealData.get(i).CPADEAL) && !TextUtils.isEmpty(dealData.get(i).MONEYTOMERCHANTY) ){
						double couponRevenue = Double.valueOf(dealData.get(i).FINAL_AMOUNT)-Double.valueOf(dealData.get(i).MONEYTOMERCHANTY);
						action.setTransactionRevenue(totalAmount == 0f?0:couponRevenue);
						action.setTransactionTax(Double.valueOf(dealData.get(i).MONEYTOMERCHANTY));
						action.setTransactionCouponCode("CPA");
					}else{
						// Non-CPA free orders report zero revenue and carry the promo code as the
						// transaction coupon.
						if(totalAmount == 0f){
							action.setTransactionRevenue(0);
							action.setTransactionCouponCode(promoCode);
						}
						else{
							// Paid non-CPA orders take revenue from FINAL_AMOUNT, or 0 when it is
							// empty.
							action.setTransactionRevenue(TextUtils.isEmpty(dealData.get(i).FINAL_AMOUNT)?0:Double.valueOf(dealData.get(i).FINAL_AMOUNT));
						}

					}
					action.setCheckoutOptions(promoCode);
					if(!TextUtils.isEmpty(tag))
						action.setProductActionList(tag);
					builder.setProductAction(action);
					// Purchase hits always use the screen name "Transaction", ignoring the
					// screenName argument.
					tracker.setScreenName("Transaction");
					// "&cu" is the Measurement Protocol currency field; set on the tracker, it
					// persists for later hits as well.
					tracker.set("&cu", "INR");
					tracker.send(builder.build());
				}else {
					ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT);
					action.setCheckoutStep(checkoutStep);
					builder.setProductAction(action);
					action.setCheckoutOptions(promoCode);
					if(!TextUtils.isEmpty(tag))
						action.setProductActionList(tag);
					tracker.setScreenName(screenName);
					tracker.set("&cu", "INR");
					tracker.send(builder.build());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only step 7 sends anything; for any other step the product is added to a builder that is
	 * then discarded.
	 */
	public static void freeDealDownload(Context context, Product freeProduct,String screenName,int checkoutStep,
										float totalAmount,String orderId,String promoCode,String tag) {
		Tracker tracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
		try {
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
			builder.addProduct(freeProduct);
			if(checkoutStep == 7){
				ProductAction action = new ProductAction(ProductAction.ACTION_PURCHASE);
				action.setCheckoutStep(checkoutStep);
				action.setTransactionId(orderId);
				// Revenue is the passed total as given, with no per-deal computation.
				action.setTransactionRevenue(totalAmount);
				action.setCheckoutOptions(promoCode);
				if(!TextUtils.isEmpty(tag))
					action.setProductActionList(tag);
				builder.setProductAction(action);
				tracker.setScreenName("Transaction");
				tracker.set("&cu", "INR");
				tracker.send(builder.build());
			}
		}catch (Exception e){}
	}

	/**
	 * Price is taken from final_amount, a different field from the FINAL_AMOUNT used in
	 * measureCheckoutStep.
	 */
	public static void removeProductFromCart(Context context, CartData.DealsData dealData) {
		if(dealData == null)
			return;
		try {
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
			Product product = new Product()
					.setId(dealData.EVENTID)
					.setName(dealData.NAME)
					.setCategory(" /"+dealData.CITYID+"/"+dealData.OUTLET)
					.setBrand(dealData.MERCHANTNAME)
					.setPrice(TextUtils.isEmpty(dealData.final_amount)?0:Double.valueOf(dealData.final_amount))
					.setQuantity(TextUtils.isEmpty(dealData.QUANTITY)?0:Integer.valueOf(dealData.QUANTITY));
			builder.addProduct(product);
			ProductAction action = new ProductAction(ProductAction.ACTION_REMOVE);
			builder.setProductAction(action);
			// No screen name is set, so the hit carries whatever name the shared tracker last had.
			Tracker tracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
			tracker.send(builder.build());
		}catch (Exception e){}
	}

	public static void measureBuyNowCheckoutStep(Context context, Product product, String screenName,  int checkoutStep,String promoCode,String src) {
		// AppConstants.SEARCH maps to SEARCH_RESULT and "nearby" to NEARBY_RESULT; any other
		// source, null included, leaves the tag empty so no product list is set. Calling equals on
		// the constants keeps a null src from throwing.
		String tag = "";
		if (AppConstants.SEARCH.equals(src)) {
			tag = SEARCH_RESULT;
		} else if ("nearby".equals(src)) {
			tag = NEARBY_RESULT;
		}
		Tracker tracker = AppController.getInstance().getTracker(context, AppController.TrackerName.APP_TRACKER);
		try {
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
			builder.addProduct(product);
			ProductAction action = new ProductAction(ProductAction.ACTION_CHECKOUT);
			action.setCheckoutStep(checkoutStep);
			builder.setProductAction(action);
			action.setCheckoutOptions(promoCode);
			if(!TextUtils.isEmpty(tag))
				action.setProductActionList(tag);
			tracker.setScreenName(screenName);
			tracker.set("&cu", "INR");
			tracker.send(builder.build());
		}catch (Exception e){}
	}


}
