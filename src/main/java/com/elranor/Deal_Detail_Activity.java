/*
 * Loads one deal from the server by its event key or short URL, fills the detail screen, and runs
 * the purchase flows that start from it. onCreate reads the intent extras and issues
 * GET_DEAL_DETAIL through a RequestFlowController, and every response comes back through
 * onOperationEnded, which branches on the request id. Button clicks start cart requests, coupon
 * downloads or appointment bookings, often by way of the login screen (request code 1) and the
 * outlet picker (request code 904), whose results come back in onActivityResult. The mTask field
 * records which flow is in progress across these screen changes. mDealDetail is set by the first
 * successful detail response and is read by most click and logging paths, so those paths assume
 * the deal has loaded.
 */
package com.elranor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elranor.cart.CartActivity;
import com.elranor.cart.CartData;
import com.elranor.cart.CheckoutActivity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.AccordionTransformer;
import com.elranor.customviews.CirclePageIndicator;
import com.elranor.data.Locations;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Deals_Detail_Data;
import com.elranor.model.FreeCoupon;
import com.elranor.model.OutletLocations;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.GoogleShortenAndroid;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the listener for request callbacks, pager, click, dialog, URL-shortening,
 * touch and animation events, so all of this screen's control flow runs through its own methods.
 */
public class Deal_Detail_Activity extends AppCompatActivity implements IFlowUI, ViewPager.OnPageChangeListener, View.OnClickListener,
		AppDialog.AppDialogListener, GoogleShortenAndroid.GoogleUrlShortenerListener, View.OnTouchListener, Animation.AnimationListener {
	/**
	 * The value 1 has two uses: it is the request code for LoginActivity results, and it is
	 * compared with the deal's APPOINTMENT field to decide whether booking is offered after a
	 * coupon download.
	 */
	private final int BOOK_APPOINTMENT = 1;
    /**
     * Records which flow opened the outlet picker or the appointment dialog, so that
     * onActivityResult and the dialog callbacks continue the right request when they return.
     */
    public enum Task {NoTask, DownlonadCoupon, Appointment, ChangeOutlet}
	/**
	 * Index of the page the auto slider shows next. Both the timer runnable and onPageSelected
	 * write it.
	 */
	private int currentPage = 0;
	private TextView mHeading, mShortDetails, mPrice, mDiscount, mSave, mValue, mErrorTxt, mMapAddress, mMapLocation,
			mChangeLocation, mMoreFromThis, mMerchantDetails;
	private String mUserId, mDealKey, mEventId, mOutletId;
	private Deals_Detail_Data mDealDetail;
	private ProgressBar mProgress;
	private Button mRetryButton, mBuyNowButton, mAddCartBtn;
	private ScrollView mScroll;
	private LinearLayout mWebLayout, mButtonsLayout;
	private WebView mHighLightsWebView, mDealTermsWebView, mDealDetailWebView;
	private ViewPager mPager;
	private String mOutletLat, mOutletLong;
	private CardView mLocLayout;
	private String mCoupon;
	private CirclePageIndicator mIndicator;
	/**
	 * mVoucherOutletId is the outlet sent with coupon downloads and appointment bookings. It comes
	 * from the nearest location or from the outlet picker result.
	 */
	private String mAppointmentDate, mStore, mVoucher, mVoucherOutletId, mContact, mAddress, mCityId;
	private GoogleApiClient mClient;
	/**
	 * nappValue is "1" only when the screen was opened from the cashback list and is sent as NAPP
	 * with a coupon download. mCartRequest is "add" or "directbuy" and selects the branch taken
	 * when the cart response arrives.
	 */
	private String mMerchantName, nappValue = "", mWebUrl = "", mOrderId, mCartRequest;
	private boolean mAddedToCart;
	/**
	 * Copied from the deal's APPOINTMENT field. A value equal to BOOK_APPOINTMENT means a
	 * successful download is followed by an offer to book.
	 */
	private int mBookAppointment;
	private FirebaseAnalytics mFirebaseAnalytics;
	String productListName, mSearchQuery;
	private enum ClickTask {None, ChangeOutlet}
	/**
	 * Set on touch-down so that onAnimationEnd knows which action to run once the scale animation
	 * finishes.
	 */
	private ClickTask mClickTask;
	private Task mTask;
	private Animation mScaleAnim;
	private Tracker mTracker;
	private ProgressDialog mProDialog;
	/**
	 * Created at most once by enableAutoTimer and cancelled in onDestroy.
	 */
	private Timer mTimer;
	RequestFlowController mController;
	/**
	 * Number of slider pages. The auto-advance wraps to page 0 when it reaches this value.
	 */
	private int NUM_PAGES;
    private ShareActionProvider mShareActionProvider; 
    private List<CartData.DealsData> mCartDealList = new ArrayList<>();
    String mFrom;
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		// Every field that the detail response handler reads (mCoupon, mTask, nappValue, the
		// views) is set before getDealDetail is called at the end.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_detail_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setDisplayHomeAsUpEnabled(true);
			}
		}

		Intent intent = getIntent();
		// This is only a provisional title from the caller. The merchant name from the response
		// replaces it once the deal loads.
		setTitle(Utils.removeBackSlash(intent.getStringExtra("name")));
		// The client is built with only the AppIndex API and is connected and disconnected inside
		// startEndAppIndex.
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		mMerchantName = "";

		mHeading = (TextView) this.findViewById(R.id.deal_heading_txt_id);
		mShortDetails = (TextView) this.findViewById(R.id.deal_detail_txt_id);
		mPrice = (TextView) this.findViewById(R.id.price_id);
		mDiscount = (TextView) this.findViewById(R.id.discount_value_id);
		mSave = (TextView) this.findViewById(R.id.save_value_id);
		mValue = (TextView) this.findViewById(R.id.value_id);
		mValue = (TextView) this.findViewById(R.id.value_id);

		mScroll = (ScrollView) this.findViewById(R.id.deal_detail_scroll);
		mErrorTxt = (TextView) findViewById(R.id.error_txtview);
		mMapLocation = (TextView) this.findViewById(R.id.view_deal_map_location_tv);
		mMapAddress = (TextView) this.findViewById(R.id.view_deal_map_address_tv);
		mChangeLocation = (TextView) this.findViewById(R.id.change_location);
		mLocLayout = (CardView) this.findViewById(R.id.locationLayout);
		mMoreFromThis = (TextView) this.findViewById(R.id.more_from_this_merchant);

		findViewById(R.id.view_user_review_id).setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);
		findViewById(R.id.directions).setOnClickListener(this);
		mChangeLocation.setOnClickListener(this);
		mMoreFromThis.setOnClickListener(this);

		mProgress = (ProgressBar) findViewById(R.id.progress_id);
		mRetryButton = (Button) findViewById(R.id.retry_button);
		mBuyNowButton = (Button) findViewById(R.id.buy_now_button);
		mButtonsLayout = (LinearLayout) findViewById(R.id.btn_layout);
		mAddCartBtn = (Button) findViewById(R.id.add_cart_button);

		mAddCartBtn.setOnClickListener(this);
		mBuyNowButton.setOnClickListener(this);

		mWebLayout = (LinearLayout) findViewById(R.id.webLayout);
		mHighLightsWebView = (WebView) findViewById(R.id.highlights_webview);
		mDealTermsWebView = (WebView) findViewById(R.id.deal_terms_webview);
		mDealDetailWebView = (WebView) findViewById(R.id.deal_detail_webview);
		mMerchantDetails = (TextView) this.findViewById(R.id.deal_details_tv);

		mPager = (ViewPager) findViewById(R.id.viewpager_id);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The page-change listener is registered on the indicator rather than on the pager.
		// onPageSelected keeps currentPage in step with manual swipes.
		mIndicator.setOnPageChangeListener(this);
		setSliderIndicatorProperties();
		//==================================================
		//for Google Analytics
		//==================================================
		mFrom = intent.getStringExtra("FROM");
		 // The search query and screen name are only passed into analytics products and into the
		 // cart and checkout intents.
		 mSearchQuery = intent.getStringExtra("q");

		productListName = intent.getStringExtra("ScreenName");
		// A null FROM extra leaves nappValue as the empty string.
		if(mFrom!=null) {
			if (mFrom.equals(AppConstants.CASHBACK))
				nappValue = "1";
		}
		//==================================================
		mOutletLat = intent.getStringExtra("lat");
		// These coordinates are sent with the detail request. When the deal has a nearest
		// location, they are then replaced by that outlet's coordinates.
		mOutletLong = intent.getStringExtra("long");
		mDealKey = intent.getStringExtra("SHRTURL");
		mEventId = intent.getStringExtra("key");
		// An empty user id means no login. It is read again after LoginActivity returns.
		mUserId = Preference_Manager.readString(this, "user_id", "");
		mTracker = AppController.getInstance().getTracker(this, AppController.TrackerName.GLOBAL_TRACKER);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mCoupon = "";
		// The extra may be absent, which leaves mCoupon null. The response handler checks it with
		// TextUtils.isEmpty, which accepts null.
		mCoupon = intent.getStringExtra("coupon");
		mTask = Task.NoTask;
		mAppointmentDate = "";
		mClickTask = ClickTask.None;
		mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_large);
		mScaleAnim.setAnimationListener(this);
		mAddedToCart = false;
		// The application context is passed together with this activity as the UI callback target,
		// so responses arrive in onOperationStarted and onOperationEnded.
		mController = new RequestFlowController(getApplicationContext(), this);

        getDealDetail();
	}

	/**
	 * Hides the content until a response arrives and resets the cart flag, which the response sets
	 * again from ADDEDTOCART. Called on create, on retry, and when the cart or checkout screen
	 * returns without RESULT_OK.
	 */
	private void getDealDetail() {
		mAddedToCart = false;
		mScroll.setVisibility(View.GONE);
		Bundle b = new Bundle();
		b.putString("KG", "MA");
		b.putString("USERID", Preference_Manager.readString(this, "user_id", ""));
		// The ANDROID_ID secure setting is sent as the device identifier here and in the cart and
		// tracking requests.
		b.putString("uniqueid", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
		b.putString("EVT", mEventId);
		b.putString("OUTLETLAT", mOutletLat);
		b.putString("OUTLETLONG", mOutletLong);
		b.putString("SHRTURL", mDealKey);
		mController.requestFlow(IFlowController.GET_DEAL_DETAIL, b);
	}

	private void downloadCouponApiCall() {
		// The dialog is indeterminate and not cancelable. Only the BOOK_APPOINTMENT_CALL branch of
		// onOperationEnded dismisses it.
		mProDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
		String sCityId = Preference_Manager.readString(this, "CITYID", "");
		Bundle b = new Bundle();
		b.putString("KG", "MA");
		b.putString("sessionuserid", mUserId);
		// For CBF and CBG deals the date is the current time set just before this call. On the
		// free or subscribed path it is whatever mAppointmentDate holds, initially the empty
		// string.
		b.putString("date", mAppointmentDate);
		b.putString("sessioncityid", sCityId);
		b.putString("eventid", mEventId);
		b.putString("apptype", "ANDROIDAPP");
		// Requires mDealDetail to be loaded and mVoucherOutletId to be chosen; both click paths
		// set the outlet before calling.
		b.putInt("subscribed", mDealDetail.SUBSCRIBED_USER);
		b.putString("outletid", mVoucherOutletId);
		b.putString("NAPP", nappValue);
		mController.requestFlow(IFlowController.BOOK_APPOINTMENT_CALL, b);
	}

	/**
	 * Books a slot for a voucher that is already issued. The order id and voucher number come from
	 * the coupon download response, and the date comes from the appointment dialog.
	 */
	private void bookAppointmentOnly() {
		Bundle b = new Bundle();
		b.putString("KG", "MA");
		b.putString("USERID", Preference_Manager.readString(this, "user_id", ""));
		b.putString("DATE", mAppointmentDate);
		b.putString("MID", mDealDetail.MERCHANT_ID);
		b.putString("EVT", mDealDetail.EVENT);
		b.putString("OUTLET", mStore);
		b.putString("OUTLETID", mVoucherOutletId);
		b.putString("DNAME", mDealDetail.DEAL_HEADING);
		b.putString("OID", mOrderId);
		b.putString("VOU", mVoucher);
		b.putString("apptype", "ANDROIDAPP");
		mController.requestFlow(IFlowController.MY_DEALS_BOOK_APPOINTMENT, b);
	}

	/**
	 * The View parameter gives this public method the signature Android needs for a layout onClick
	 * handler.
	 */
	public void retryApiCall(View view) {
		mErrorTxt.setVisibility(View.GONE);
		getDealDetail();
	}

	@Override
	public void onOperationStarted(int requestId) {
		// Progress shows for every request type, but only the detail request hides the action
		// buttons until the deal is filled in.
		mProgress.setVisibility(View.VISIBLE);
		if (requestId == IFlowController.GET_DEAL_DETAIL) {
			mButtonsLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onOperationEnded(int requestId, RequestResult result) {
		// Progress and retry are hidden first for every request id. The branches below show retry
		// again only for failed detail loads.
		mProgress.setVisibility(View.GONE);
		mRetryButton.setVisibility(View.GONE);
		if (requestId == IFlowController.GET_DEAL_DETAIL) {
			// A failed or null result goes to the outer else, which picks a connection or timeout
			// message. A successful result with no rows goes to the generic message further down.
			if (null != result && result.isRequestFailed() == false) {
				Deals_Detail_Data[] res = (Deals_Detail_Data[]) result.getRequestResponse();
				if (res != null && res.length > 0) {
					mDealDetail = res[0];
					// A non-empty ERROR means the server rejected the request; the matching else
					// shows that text in place of the content.
					if (TextUtils.isEmpty(mDealDetail.ERROR)) {
                        mScroll.setVisibility(View.VISIBLE);
					// The server's event id replaces the one from the intent, so that later
					// download, cart and logging calls use it even when the deal was opened by
					// short URL.
					mEventId = mDealDetail.EVENT;
					if (null != mDealDetail.NEAREST_LOCATIONS)
						mOutletId = mDealDetail.NEAREST_LOCATIONS.outletId;
                        mBookAppointment = mDealDetail.APPOINTMENT;


                        if (!TextUtils.isEmpty(mDealDetail.ERROR)) {
					mErrorTxt.setText(mDealDetail.ERROR);
                            mErrorTxt.setVisibility(View.VISIBLE);
                            mScroll.setVisibility(View.INVISIBLE);
                            return;
                        }


					// Backslashes are stripped from the merchant name before it is used as the
					// title, heading, share name and index name.
					mMerchantName = Utils.removeBackSlash(mDealDetail.MER_NAME);
					setTitle(mMerchantName);
					mHeading.setText(mMerchantName);
					mWebUrl = mDealDetail.WEBURL;

					// Starts app indexing for this deal's web URL. onStop ends it with the same
					// name and URL.
					startEndAppIndex(mMerchantName, mWebUrl, true);

					// Add-to-cart is hidden for free deals, expired deals (IS_LIVE "0") and
					// subscribed users. For example, ISCLUBM "Y" with IS_LIVE "1" and
					// SUBSCRIBED_USER 0 keeps it visible.
					if ("FREE".equalsIgnoreCase(mDealDetail.ISCLUBM) || "0".equals(mDealDetail.IS_LIVE)
							|| mDealDetail.SUBSCRIBED_USER == 1) {
						mAddCartBtn.setVisibility(View.GONE);
					}
					// The label is chosen in order: server BUTTONTEXT, then the claim label for
					// FREE, then buy or expired for Y, N and CBN, and otherwise the coupon extra
					// or the expired label. For example, CBN with IS_LIVE "1" and no BUTTONTEXT
					// reads Buy Now.
					if(!TextUtils.isEmpty(mDealDetail.BUTTONTEXT))
						mBuyNowButton.setText(mDealDetail.BUTTONTEXT);
					else if("FREE".equalsIgnoreCase(mDealDetail.ISCLUBM)) {
						mBuyNowButton.setText(R.string.claim_deal_txt);
					} else if ("Y".equals(mDealDetail.ISCLUBM) || "N".equals(mDealDetail.ISCLUBM) ||
                                "CBN".equals(mDealDetail.ISCLUBM)) {
						if("0".equals(mDealDetail.IS_LIVE)) {
							mBuyNowButton.setText(R.string.expire_deal_txt);
						} else {
							mBuyNowButton.setText(R.string.buy_now_txt);
						}
                        } else {
						if (!TextUtils.isEmpty(mCoupon))
							mBuyNowButton.setText(mCoupon);
						else
							mBuyNowButton.setText(R.string.expire_deal_txt);
					}
					mButtonsLayout.setVisibility(View.VISIBLE);
					// For subscribed users this overrides every label chosen above, BUTTONTEXT
					// included: expired when IS_LIVE is "0", download otherwise.
					if(mDealDetail.SUBSCRIBED_USER==1){
						if ("0".equals(mDealDetail.IS_LIVE)) {
							mBuyNowButton.setText(R.string.expire_deal_txt);
						}else{
							mBuyNowButton.setText(R.string.download_now);
						}
					}
					mShortDetails.setText(Utils.removeBackSlash(mDealDetail.DEAL_HEADING));

					// GRAND_TOTAL is a string, so only the exact text "0" shows the free label.
					// Any other value is formatted into the price string.
					if ("0".equals(mDealDetail.GRAND_TOTAL)) {
						mPrice.setText(R.string.free_coupon_txt);
					} else {
						mPrice.setText(getString(R.string.add_price_txt, mDealDetail.GRAND_TOTAL));
					}
					// Discount is rounded to a whole percent; for example, 33.6 is shown as "34%".
					mDiscount.setText(String.valueOf(Math.round(mDealDetail.DISCOUNT)) + "%");
					if ("N".equals(mDealDetail.ISHIDEFLAG)) {
						// Savings are SELL_PRICE minus TOTAL_PRICE, rounded; for example, 1000 and
						// 650 show 350. Both values are filled only when ISHIDEFLAG is exactly
						// "N".
						mSave.setText(String.valueOf(Math.round(mDealDetail.SELL_PRICE - mDealDetail.TOTAL_PRICE)));
						mValue.setText(String.valueOf(Math.round(mDealDetail.SELL_PRICE)));
					}
					// The location card needs a non-zero location count, a nearest location and a
					// non-empty address. Otherwise the whole card is removed.
					if (mDealDetail.LOCATION_NO != 0 && null != mDealDetail.NEAREST_LOCATIONS && !TextUtils.isEmpty(mDealDetail.NEAREST_LOCATIONS.Address)) {
						if (null != mDealDetail.NEAREST_LOCATIONS) {
							if (null != mDealDetail.NEAREST_LOCATIONS.Location)
								mMapLocation.setText(mDealDetail.NEAREST_LOCATIONS.Location.trim());
							if (null != mDealDetail.NEAREST_LOCATIONS.Address)
								mAddress = mDealDetail.NEAREST_LOCATIONS.Address.trim();
							mMapAddress.setText(mAddress.trim());
							// From here on the nearest outlet's coordinates, contact and name
							// drive directions, calling, recent deals and analytics.
							mOutletLat = mDealDetail.NEAREST_LOCATIONS.Latitude;
							mOutletLong = mDealDetail.NEAREST_LOCATIONS.Longitude;
							mContact = mDealDetail.NEAREST_LOCATIONS.contact;
							mStore = mDealDetail.NEAREST_LOCATIONS.Location;
						}
					} else {
						mLocLayout.setVisibility(View.GONE);
					}
				    // This city id is used in analytics categories until the outlet picker returns
				    // a different one.
				    mCityId = mDealDetail.CITY_ID;
					// Keeps everything up to and including the first underscore and appends
					// "1.jpg", so a name ending "_3.jpg" becomes "_1.jpg". Without an underscore,
					// indexOf gives -1 and the URL is just "1.jpg".
					String sThumbUrl = mDealDetail.IMG_URL.substring(0, mDealDetail.IMG_URL.indexOf('_') + 1) + 1 + ".jpg";
					// Adds the deal to recent deals only when it is not stored yet. These calls
					// dereference DEAL_HEADING, so it must be non-null here. A missing nearest
					// location name is stored as an empty string.
					String sLocation = (null != mDealDetail.NEAREST_LOCATIONS && null != mDealDetail.NEAREST_LOCATIONS.Location)
							? mDealDetail.NEAREST_LOCATIONS.Location.trim() : "";
					// Both branches lead to the same insert. The else only skips it when
					// DealAlreadyExist reports a non-zero count for this event id.
					if (ElraNorDBHelper.getInstance(this).getRecentDealsCount() == 0) {
						ElraNorDBHelper.getInstance(this).AddRecentDeal(mEventId, mOutletLat, mOutletLong,
								mMerchantName, sThumbUrl, sLocation, mDealDetail.DEAL_HEADING.trim(),
								mDealDetail.GRAND_TOTAL, mDealDetail.ISCLUBM);
					} else {
						if (ElraNorDBHelper.getInstance(this).DealAlreadyExist(mEventId) == 0) {
							ElraNorDBHelper.getInstance(this).AddRecentDeal(mEventId, mOutletLat, mOutletLong,
									mMerchantName, sThumbUrl, sLocation, mDealDetail.DEAL_HEADING.trim(),
									mDealDetail.GRAND_TOTAL, mDealDetail.ISCLUBM);
						}
					}
					// The server's ADDEDTOCART flag decides whether the second button opens the
					// cart or adds to it, and mAddedToCart mirrors it for onClick.
					if (mDealDetail.ADDEDTOCART) {
						mAddCartBtn.setText(R.string.go_to_cart);
						mAddedToCart = true;
					} else
						mAddCartBtn.setText(R.string.add_to_cart);

					// The change-location link appears only for two or more outlets. For a single
					// outlet it keeps its layout default.
					if (mDealDetail.LOCATION_NO > 1) {
						mChangeLocation.setVisibility(View.VISIBLE);
					}

					// hide value,discount,save according toflag value
					if ("Y".equalsIgnoreCase(mDealDetail.ISHIDEVALSAVEFLAG)) {
						// When the stronger flag is set, the discount views become INVISIBLE and
						// keep their space, while the save and value views collapse with GONE.
						// ISHIDEFLAG alone leaves the discount visible.
						findViewById(R.id.discount_txt_id).setVisibility(View.INVISIBLE);
						findViewById(R.id.discount_value_id).setVisibility(View.INVISIBLE);
						findViewById(R.id.save_txt_id).setVisibility(View.GONE);
						findViewById(R.id.save_value_id).setVisibility(View.GONE);
						findViewById(R.id.value_txt_id).setVisibility(View.GONE);
						findViewById(R.id.value_id).setVisibility(View.GONE);
						findViewById(R.id.seprator_2).setVisibility(View.GONE);
						findViewById(R.id.seprator_3).setVisibility(View.GONE);
					} else if ("Y".equalsIgnoreCase(mDealDetail.ISHIDEFLAG)) {
						findViewById(R.id.save_txt_id).setVisibility(View.GONE);
						findViewById(R.id.save_value_id).setVisibility(View.GONE);
						findViewById(R.id.value_txt_id).setVisibility(View.GONE);
						findViewById(R.id.value_id).setVisibility(View.GONE);
						findViewById(R.id.seprator_2).setVisibility(View.GONE);
						findViewById(R.id.seprator_3).setVisibility(View.GONE);
					}
					// end

						mPager.setAdapter(new DealDetailPagerAdapter(this, mDealDetail.IMG_URL, mDealDetail.IMAGESHOW)); 
					// The true argument makes the pager draw pages in reverse order for the
					// accordion transform.
					mPager.setPageTransformer(true, new AccordionTransformer());
					mIndicator.setViewPager(mPager);
					// Uses the adapter's page count, which stays 0 for a null or empty IMAGESHOW.
					enableAutoTimer(mPager.getAdapter().getCount());

					// Backslashes are stripped before loading, and empty fields load as an empty
					// page. The content is given to loadDataWithBaseURL as HTML with UTF-8.
					mHighLightsWebView.loadDataWithBaseURL(null,
							TextUtils.isEmpty(mDealDetail.DEAL_DESC_HIGHLIGHT) ? "" : mDealDetail.DEAL_DESC_HIGHLIGHT.trim().replace("\\", ""),
							"text/html", "UTF-8", null);
					mDealTermsWebView
							.loadDataWithBaseURL(null,
									TextUtils.isEmpty(mDealDetail.DEAL_DESC_TERMS) ? "" : mDealDetail.DEAL_DESC_TERMS.trim().replace("\\",
											""), "text/html", "UTF-8", null);
					mDealDetailWebView.loadDataWithBaseURL(null,
							TextUtils.isEmpty(mDealDetail.DEAL_DESC_WEB) ? "" : mDealDetail.DEAL_DESC_WEB.trim().replace("\\", ""),
							"text/html", "UTF-8", null);
					mMerchantDetails.setText(getString(R.string.merchant_deal_details_txt,
							Utils.removeBackSlash(mDealDetail.MER_NAME)));
					mWebLayout.setVisibility(View.VISIBLE);

				// A non-empty LIVE_DEAL_COUNT must be an integer string, because Integer.parseInt
				// throws otherwise. More than one live deal changes the label to list the
				// merchant's deals.
				if (!TextUtils.isEmpty(mDealDetail.LIVE_DEAL_COUNT)) {
					if (Integer.parseInt(mDealDetail.LIVE_DEAL_COUNT) > 1) {
						mMoreFromThis.setText(getString(R.string.deals_from_merchant, mMerchantName));
					} else {
						mMoreFromThis.setText(getString(R.string.details_of_merchant, mMerchantName));
					}
				} else {
					mMoreFromThis.setText(getString(R.string.details_of_merchant, mMerchantName));
				}
					// The share text first uses the plain message. onUrlShortened replaces it once
					// the short URL arrives. If the menu has not been created yet, setShareIntent
					// does nothing.
					setShareIntent(createShareData(mDealDetail.MER_NAME, mDealDetail.DEAL_HEADING));
					new GoogleShortenAndroid(this).shortenUrlonGoogle(mDealDetail.MER_NAME, mDealDetail.DEAL_HEADING,
							mDealDetail.WEBURL, this);
					// "Visited" is logged only after a detail load succeeds and the whole screen
					// is filled.
					logEvent("Visited");
				} else {
					mErrorTxt.setText(mDealDetail.ERROR);
					mErrorTxt.setVisibility(View.VISIBLE);
				}
			} else {
				// The request succeeded but returned no rows, so the generic message and the retry
				// button are shown.
				mErrorTxt.setText(R.string.something_went_wrong);
				mErrorTxt.setVisibility(View.VISIBLE);
				mScroll.setVisibility(View.INVISIBLE);
				mRetryButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Volley error types pick the message. A null result or any other error gets the
			// generic text.
			if (result != null && result.getError() instanceof NoConnectionError) {
				mErrorTxt.setText(R.string.no_connection);
			} else if (result != null && result.getError() instanceof TimeoutError) {
				mErrorTxt.setText(R.string.timeout_error);
			} else
				mErrorTxt.setText(R.string.something_went_wrong);
			mErrorTxt.setVisibility(View.VISIBLE);
			mScroll.setVisibility(View.INVISIBLE);
			mRetryButton.setVisibility(View.VISIBLE);
		}
		} else if (requestId == IFlowController.BOOK_APPOINTMENT_CALL) {
			// The progress dialog from downloadCouponApiCall is closed on every outcome, before
			// the result is inspected.
			if (null != mProDialog && mProDialog.isShowing())
				mProDialog.dismiss();
			if (result != null && result.isRequestFailed() == false) {
				FreeCoupon[] res = (FreeCoupon[]) result.getRequestResponse();
				if (res != null && res.length > 0) {
					// A non-null MSG counts as success. A null MSG shows an error only when STATUS
					// is 0; any other status shows nothing.
					if (res[0].MSG != null) {
						if (!isFinishing()) {
							mOrderId = res[0].ORDERID;
							 // Booking is offered only when the deal needs an appointment and the
							 // response carries both an order id and a voucher number. The
							 // AppDialog's buttons come back to onClick with the tag
							 // "Appointment".
							 if (mBookAppointment == BOOK_APPOINTMENT &&
                                        !TextUtils.isEmpty(res[0].ORDERID) && !TextUtils.isEmpty(res[0].VOUCHERNO)) {
                                    mTask = Task.Appointment;
                                mOrderId = res[0].ORDERID;
                                mVoucher = res[0].VOUCHERNO;
                                AppDialog dialog = AppDialog.newInstance(this);
                                dialog.setPositiveButton(true, R.string.book_appointment);
                                dialog.setNegativeButton(true, R.string.later_txt);
								dialog.setMessage(res[0].MSG + getString(R.string.appointment_question));
								dialog.show(Deal_Detail_Activity.this.getFragmentManager(), "Appointment");
							} else {
								mTask = Task.NoTask;
								new AlertDialog.Builder(Deal_Detail_Activity.this).setMessage(res[0].MSG)
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
							}
							// A My Deals sync is scheduled after each successful download shown to
							// the user.
							Utils.scheduleMydealsSyncJob(this);

						}
						logEvent("CouponDownloaded");
					} else if (res[0].STATUS == 0) {
						Utils.showDialog(this, this, R.string.something_went_wrong, "Error");
					}
				}
			} else {
				if (result != null && result.getError() instanceof NoConnectionError) {
					Utils.showDialog(this, this, R.string.no_connection, "Error");
				} else if (result != null && result.getError() instanceof TimeoutError) {
					Utils.showDialog(this, this, R.string.timeout_error, "Error");
				} else
					Utils.showDialog(this, this, R.string.something_went_wrong, "Error");
			}
		} else if (requestId == IFlowController.MY_DEALS_BOOK_APPOINTMENT) {
			// A booked appointment clears mTask and the date, so a later download starts without a
			// leftover slot.
			if (result != null && result.isRequestFailed() == false) {
				STATUS_Data[] data = (STATUS_Data[]) result.getRequestResponse();
				if (null != data && data.length > 0) {
					if (data[0].MSG != null) {
						mTask = Task.NoTask;
						mAppointmentDate = "";
						logEvent("AppointmentBooked");
						new AlertDialog.Builder(Deal_Detail_Activity.this).setMessage(data[0].MSG)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}
				}
			} else {
				if (result != null && result.getError() instanceof NoConnectionError) {
					Utils.showDialog(this, this, R.string.no_connection, "Error");
				} else if (result != null && result.getError() instanceof TimeoutError) {
					Utils.showDialog(this, this, R.string.timeout_error, "Error");
				} else
					Utils.showDialog(this, this, R.string.something_went_wrong_try_again, "Error");
			}
		} else if (requestId == IFlowController.CART_SERVICE) {
			// mCartRequest, set just before cartService, decides which case runs on success.
			if (null != mProDialog && mProDialog.isShowing())
				mProDialog.dismiss();
			if (result != null && !result.isRequestFailed()) {
				CartData data = (CartData) result.getRequestResponse();
				if (data != null && data.STATUS.equalsIgnoreCase("success")) {
						switch (mCartRequest) {
						case "add":
							mAddedToCart = true;
							mAddCartBtn.setText(R.string.go_to_cart);
							Toast.makeText(this, getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
							// TOTALCARTITEMS must parse as an integer. It is stored as the
							// CART_COUNTS preference.
							Preference_Manager.saveInt(Deal_Detail_Activity.this,"CART_COUNTS",Integer.parseInt(data.TOTALCARTITEMS));
							logEvent("AddedToCart");
							// When a notification id is stored, a NOTIFICATION_TRACKING request
							// reports the action. onOperationEnded has no branch for that id, so
							// its response only hides the progress bar.
							String notifyid = Preference_Manager.readString(this, "notifyid","");
							if(!TextUtils.isEmpty(notifyid)) {
								Bundle b = new Bundle();
								b.putString("id", notifyid);
								b.putString("userid",Preference_Manager.readString(this, "user_id", ""));
								b.putString("uniqueid", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
								b.putString("action","cart");
								b.putString("eventid", mDealDetail.EVENT);
								mController.requestFlow(IFlowController.NOTIFICATION_TRACKING, b);
							}
							break;
					   case "directbuy":
						// Checkout uses request code 911; onActivityResult closes this screen on
						// RESULT_OK and reloads the deal otherwise.
						Intent i = new Intent(Deal_Detail_Activity.this, CheckoutActivity.class);
							i.putExtra("directbuy", true);
							i.putExtra("FROM",productListName);
						startActivityForResult(i, 911);
						logEvent("BuyNow");
							String notifyid1 = Preference_Manager.readString(this, "notifyid","");
							if(!TextUtils.isEmpty(notifyid1)) {
								Bundle b = new Bundle();
								b.putString("id", notifyid1);
								b.putString("userid", Preference_Manager.readString(this, "user_id", ""));
								b.putString("uniqueid", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
								b.putString("action", "buynow");
								b.putString("eventid", mDealDetail.EVENT);
								mController.requestFlow(IFlowController.NOTIFICATION_TRACKING, b);
							}
						break;
					 }
				} else {
					// A response with a status other than success shows the server's ERRMSG. Only
					// a null body falls back to the generic text.
					String str = data == null ? getString(R.string.something_went_wrong) : data.ERRMSG;
					Utils.showDialog(this, this, str, "Error");
				}
			} else {
				if (result != null && result.getError() instanceof NoConnectionError) {
					Utils.showDialog(this, this, R.string.no_connection, "Error");
				} else if (result != null && result.getError() instanceof TimeoutError) {
					Utils.showDialog(this, this, R.string.timeout_error, "Error");
				} else
					Utils.showDialog(this, this,  R.string.something_went_wrong_try_again, "Error");
			}
		}
	}

	/**
	 * The share provider is kept so that setShareIntent can update it when the deal or the short
	 * URL arrives.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.deal_detail_action_bar, menu);
		MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		return super.onCreateOptionsMenu(menu);
	}
	
	  /**
	   * Does nothing until the options menu has been created and the provider stored.
	   */
	  private void setShareIntent(String shareText) {

	        if (mShareActionProvider != null) {
	            Intent shareIntent = new Intent();
	            shareIntent.setAction(Intent.ACTION_SEND);
	            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
	            shareIntent.setType("text/plain");
	            mShareActionProvider.setShareIntent(shareIntent);
	        }
	    }

	 /**
	  * The budget is 140 minus the length of the unformatted share_text template. With a
	  * 40-character template the budget is 100, and a 120-character message is cut to 98
	  * characters plus "..".
	  */
	 private String createShareData(String merchantName,String shareText) {
		 int length = (140-getString(R.string.share_text).length());
		 String msg = merchantName+": "+shareText;
		 if(msg.length()>length)
		     msg = msg.substring(0, length-2)+"..";
		 return getString(R.string.share_text, msg);
	}

	/**
	 * The budget is 140 minus the URL length. A 20-character URL leaves 120, so a 150-character
	 * message becomes 118 characters plus "..", followed by a space and the URL.
	 */
	private String createShareDataByShortUrl(String merchantName,String shareText,String shortUrl) {
		 int length = (140-shortUrl.length());
		 String msg = merchantName+": "+shareText;
		 if(msg.length()>length)
		     msg = msg.substring(0, length-2)+"..";
		 return msg+" "+shortUrl;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts as back. Search opens the search screen. Other items go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.search_btn:
			startActivity(new Intent(this, SearchResultScreen.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	private void setSliderIndicatorProperties(){
		// Radius and stroke are given in dp and scaled by screen density; at density 2.0 the
		// radius is 6 pixels.
		float density = getResources().getDisplayMetrics().density;
		mIndicator.setRadius(3 * density);
		mIndicator.setPageColor(0xFF);
		mIndicator.setFillColor(getResources().getColor(R.color.elranor_pink));
		mIndicator.setStrokeColor(0xFFCCCCCC);
		mIndicator.setStrokeWidth(1 * density);
	}

	/**
	 * NUM_PAGES is updated on every load, but the timer is created only once, so retries do not
	 * stack timers. The first tick comes after 2 seconds and then every 2 seconds.
	 */
	private void enableAutoTimer(int size) {
		NUM_PAGES = size;
		if (null == mTimer) {
			mTimer = new Timer();
			mTimer.schedule(new MyTask(), 2000, 2000);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Manual swipes move the auto-advance position to the swiped page.
		currentPage = arg0;
	}

	/**
	 * Only touch-down on the change-location view is consumed. It plays the scale animation and
	 * defers the outlet picker to onAnimationEnd.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.change_location:
				mClickTask = ClickTask.ChangeOutlet;
				mChangeLocation.startAnimation(mScaleAnim);
				return true;
			}
		}
		return false;
	}

	/**
	 * mClickTask is not reset here, so it stays ChangeOutlet after the first such touch.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
		switch (mClickTask) {
		case ChangeOutlet:
			mTask = Task.ChangeOutlet;
			gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * Most cases read mDealDetail and so assume the deal has loaded.
	 */
	@Override
    public void onClick(View v) {
        switch(v.getId()) {
		// With ChangeOutlet as the task, the picker result only updates the displayed outlet and
		// its coordinates.
		case R.id.change_location:
			mTask = Task.ChangeOutlet;
			gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
			break;
        case R.id.directions:
            // Directions go from the user's stored LAT and LONG preferences to the current
            // outlet's coordinates.
            Utils.openMap(Deal_Detail_Activity.this, Preference_Manager.readString(this, "LAT", ""), Preference_Manager.readString(this, "LONG", ""), mOutletLat, mOutletLong);
            break;
        case R.id.view_user_review_id:
            Intent i = new Intent(Deal_Detail_Activity.this, UserReview_Activity.class);
            i.putExtra("name", mMerchantName);
            i.putExtra("key", mDealDetail.OMID);
            i.putExtra("merchantId", mDealDetail.MERCHANT_ID);
            i.putExtra("number", mDealDetail.LOCATION_NO);
            i.putExtra("shortUrl", mDealDetail.SHORT_URL);
			if (null != mDealDetail.NEAREST_LOCATIONS) {
				i.putExtra("outletid", mDealDetail.NEAREST_LOCATIONS.outletId);
				i.putExtra("outlet", mDealDetail.NEAREST_LOCATIONS.Location);
			}
            startActivity(i);
            break;
        case R.id.call:
            // mContact is set only from the nearest location, so deals without one always get the
            // no-number dialog.
            if (null == mContact || mContact.equals("")) {
                AppDialog dialog = AppDialog.newInstance(Deal_Detail_Activity.this);
                dialog.setPositiveButton(true);
                dialog.setMessage(R.string.no_phone_number_available);
                dialog.show(Deal_Detail_Activity.this.getFragmentManager(), "Error");
            } else {
                Utils.showCallDialog(this, mContact);
            }
            break;
        case R.id.buy_now_button:
	            // An expired deal's main button just leaves the screen.
	            if (mDealDetail.IS_LIVE.equals("0")) {
			onBackPressed();
			return;
		}
	            // Free and subscribed coupons need a logged-in user. After a successful login,
	            // onActivityResult goes to outlet selection, whose result performs the download.
	            if (mDealDetail.SUBSCRIBED_USER==1 || mDealDetail.ISCLUBM.equals("FREE") ) {
			// The task is set before the login check, so the login result can continue into outlet
			// selection.
			mTask = Task.DownlonadCoupon;
				if (TextUtils.isEmpty(Preference_Manager.readString(this, "user_id", ""))) {
				startActivityForResult(new Intent(this, LoginActivity.class), BOOK_APPOINTMENT);
				return;
			}
			// Several outlets open the picker. A single nearest outlet with an id downloads at
			// once. Otherwise the picker is still shown.
			if (mDealDetail.LOCATION_NO > 1) {
				gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
			} else if (null != mDealDetail.NEAREST_LOCATIONS && !TextUtils.isEmpty(mDealDetail.NEAREST_LOCATIONS.outletId)) {
				mVoucherOutletId = mDealDetail.NEAREST_LOCATIONS.outletId;
				downloadCouponApiCall();
			} else {
				gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
			}
		} else {
	            // ISCLUBM selects the flow: Y, N and CBN go to a direct-buy cart request and then
	            // checkout, CBF and CBG download a coupon, and any other value leaves the screen.
	            switch (mDealDetail.ISCLUBM) {
				case "Y":
				case "N":
				case "CBN":
					mCartRequest = "directbuy";
					cartService();
					break;
				case "CBF":
				case "CBG":
				// Stamps the current time as the appointment date before the download request uses
				// it.
				createAppointmentDate();
				mTask = Task.DownlonadCoupon;
				if (mDealDetail.LOCATION_NO > 1) {
					gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
				} else if (null != mDealDetail.NEAREST_LOCATIONS && !TextUtils.isEmpty(mDealDetail.NEAREST_LOCATIONS.outletId)) {
					mVoucherOutletId = mDealDetail.NEAREST_LOCATIONS.outletId;
					downloadCouponApiCall();
				} else {
					gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
				}
				break;
	            default:
	            	onBackPressed();
	            	break;
			}
		}
        	break;
        case R.id.more_from_this_merchant:
            Intent i1 = new Intent(Deal_Detail_Activity.this, Merchant_Detail_Activity.class);
            i1.putExtra("MMID", mDealDetail.OMID);
            // The outlet id is passed only when known, from the nearest location or a changed
            // outlet.
            if (!TextUtils.isEmpty(mOutletId))
                i1.putExtra("OUTLETID", mOutletId);
            i1.putExtra("name", mDealDetail.MER_NAME);
            startActivity(i1);
            break;
        case R.id.add_cart_button:
            // After a successful add, the same button opens the cart with request code 911.
            if (mAddedToCart) {
			startActivityForResult(new Intent(this, CartActivity.class).putExtra("FROM",productListName), 911);
			logEvent("GoToCart");
		}else {
                mCartRequest = "add";
			cartService();
            }
            break;
        }
    }

	/**
	 * The progress dialog is closed in the CART_SERVICE branch of onOperationEnded.
	 */
	private void cartService() {
		mProDialog = ProgressDialog.show(Deal_Detail_Activity.this, "", getString(R.string.please_wait), true);
		Bundle bundle = new Bundle();
		bundle.putString("req", mCartRequest);
		bundle.putString("eventid", mEventId);
		bundle.putString("uniqueid", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
		bundle.putString("userid", mUserId);
		// Sends the nearest or user-changed outlet, which can still be null when the deal has no
		// nearest location.
		bundle.putString("outlet", mOutletId);
		mController.requestFlow(IFlowController.CART_SERVICE, bundle);

	}

	private void createAppointmentDate() {
		Calendar cal = Calendar.getInstance();
		// The month is made 1-based and no field is zero-padded, so hour 9 and minute 7 give
		// "9:7:00".
		mAppointmentDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE) + ":00";
	}

	/**
	 * Shows a date and time picker whose choice becomes mAppointmentDate in the same unpadded
	 * format as createAppointmentDate, and then continues the flow that mTask names.
	 */
	@SuppressLint("InflateParams") private void showAppointmentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogview = getLayoutInflater().inflate(R.layout.book_appointment_activity, null);
		final DatePicker dPicker = (DatePicker) dialogview.findViewById(R.id.datepicker);
		final TimePicker tPicker = (TimePicker) dialogview.findViewById(R.id.timepicker);

		tPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker tp, int hourOfDay, int minute) {
				// Clamps the time to 11:00 through 21:00; for example, 21:30 snaps to 21:00 and
				// 8:45 snaps to 11:00.
				if ((hourOfDay == 21 && minute > 0) || hourOfDay > 21) {
					tp.setCurrentHour(21);
					tp.setCurrentMinute(0);
				} else if (hourOfDay < 11) {
					tp.setCurrentHour(11);
					tp.setCurrentMinute(0);
				}
			}
		});
		// One second is subtracted so that today stays selectable.
		dPicker.setMinDate(System.currentTimeMillis() - 1000);
		builder.setView(dialogview);
		builder.setCancelable(false);
		builder.setTitle(R.string.book_appointment);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, dPicker.getYear());
				cal.set(Calendar.MONTH, dPicker.getMonth());
				cal.set(Calendar.DAY_OF_MONTH, dPicker.getDayOfMonth());
				cal.set(Calendar.HOUR_OF_DAY, tPicker.getCurrentHour());
				cal.set(Calendar.MINUTE, tPicker.getCurrentMinute());
				cal.set(Calendar.SECOND, 0);
				// A past time clears the date and shows an error tagged "AppointmentError", whose
				// callback reopens this dialog.
				if (cal.getTime().before(Calendar.getInstance().getTime())) {
					Utils.showDialog(Deal_Detail_Activity.this, Deal_Detail_Activity.this, R.string.passed_time_error, "AppointmentError");
					mAppointmentDate = "";
					return;
				}
				int year = dPicker.getYear();
				int month = dPicker.getMonth() + 1;
				int day = dPicker.getDayOfMonth();
				String hours = String.valueOf(tPicker.getCurrentHour());
				String minutes = String.valueOf(tPicker.getCurrentMinute());
				mAppointmentDate = year + "-" + month + "-" + day + " " + hours + ":" + minutes + ":00";
				// Without a user id, login comes first. Its result opens the outlet picker, and
				// the picker result continues the task.
				if (TextUtils.isEmpty(mUserId)) {
					Deal_Detail_Activity.this.startActivityForResult(new Intent(Deal_Detail_Activity.this, LoginActivity.class), BOOK_APPOINTMENT);
				} else {
					// An appointment is booked directly. A pending download still needs an outlet
					// chosen first.
					if (mTask == Task.Appointment) {
						bookAppointmentOnly();
					} else if (mTask == Task.DownlonadCoupon)
						gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Request code 911 is the cart or checkout screen, 1 is login, and 904 is the outlet picker.
	 * Only RESULT_OK runs the switch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 911:
				// A checkout result carrying key 914 also opens My Deals before this screen
				// closes.
				if (i != null && i.getIntExtra("key", -1) == 914) {
					startActivity(new Intent(this, My_Deals_Activity.class));
				}
				onBackPressed();
				break;
			// The user id is read again after login and the home screen is flagged to refresh. The
			// flow then always goes to outlet selection, whatever the task.
			case BOOK_APPOINTMENT:
				mUserId = Preference_Manager.readString(Deal_Detail_Activity.this, "user_id", "");
				AppController.getInstance().setUpdateHomeScreen(true);
				gotoChangeOutletScreen(mDealDetail.MERCHANT_ID, Locations.MerchantType.MID);
				break;
			case 904:
				// The picker must return a serializable Location under "result" together with a
				// "cityid" string.
				OutletLocations.Location m = (OutletLocations.Location) i.getSerializableExtra("result");
				mStore = m.locationName;
				mCityId = i.getStringExtra("cityid");
				mVoucherOutletId = m.outletId;
				// The chosen outlet feeds the pending task. NoTask only stores the outlet, city
				// and store name.
				if (mTask == Task.DownlonadCoupon)
					downloadCouponApiCall();
				else if (mTask == Task.Appointment)
					bookAppointmentOnly();
				else if (mTask == Task.ChangeOutlet) {
					mOutletLat = m.latitude;
					mOutletLong = m.longitude;
					mMapAddress.setText(m.Address);
					mMapLocation.setText(m.locationName);
					mOutletId = m.outletId;
				}
				break;
			}
		} else {
			// A cancelled cart or checkout screen reloads the deal, so the add-to-cart state
			// matches the server again.
			if (requestCode == 911) {
				getDealDetail();
			}
		}
	}

	/**
	 * Every outlet choice uses request code 904, so onActivityResult relies on mTask to tell the
	 * flows apart.
	 */
	private void gotoChangeOutletScreen(String id, Locations.MerchantType mType) {
		Intent i = new Intent(Deal_Detail_Activity.this, Change_Outlets_Activity.class);
		i.putExtra("merchantId", id);
		i.putExtra("type", mType);
		i.putExtra("name", mMerchantName);
		startActivityForResult(i, 904);
	}

	/**
	 * Only the "Appointment" and "AppointmentError" tags are handled. Dialogs tagged "Error" need
	 * no follow-up.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which, String tag) {
		// Choosing later clears the task, so the issued voucher is not booked from this screen.
		if (tag.equals("Appointment")) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Book appointment dialog
				showAppointmentDialog();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				mTask = Task.NoTask;
			}
		} else if (tag.equals("AppointmentError")) {
			showAppointmentDialog();
		}
	}

	/**
	 * Replaces the earlier share text with one that ends in the short URL. A failure keeps the
	 * earlier text.
	 */
	@Override
	public void onUrlShortened(String name, String msg, String url) {
		setShareIntent(createShareDataByShortUrl(name,msg,url));
	}

	@Override
	public void onUrlShorteningFailed(GoogleShortenAndroid.UrlShortenerException e) {

	}

	/**
	 * Ends the view action before the activity stops. Any exception, such as one on a client that
	 * never connected, is caught inside startEndAppIndex.
	 */
	@Override
	protected void onStop() {
		startEndAppIndex(mMerchantName, mWebUrl, false);
		super.onStop();
	}

	/**
	 * Timer tasks run on the timer's own thread, so each tick only posts the page change to the UI
	 * thread.
	 */
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new MyRunnable());
		}
	}

	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			// advance the slider, wrapping back to the first page
			if (currentPage == NUM_PAGES) {
				// With 3 pages, ticks show pages 0, 1 and 2, and the fourth tick wraps back to 0.
				currentPage = 0;
			}
			// The current page is shown first and then the count advances. onPageSelected also
			// writes currentPage, so a manual swipe resets where the auto-advance continues from.
			mPager.setCurrentItem(currentPage, true);
			currentPage++;
		}
	}

	/**
	 * Builds slider pages from one image URL pattern and a page count given as a string.
	 */
	public class DealDetailPagerAdapter extends PagerAdapter {

		String firstImage;
		AQuery aq;
		LayoutInflater inflater;
		int count;

		/**
		 * A null or empty count string leaves count at 0. A non-numeric string makes
		 * Integer.valueOf throw.
		 */
		public DealDetailPagerAdapter(Context ctx, String first, String size) {
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			aq = new AQuery(ctx);
			firstImage = first;
			if (size != null && !size.equals("")) {
				count = Integer.valueOf(size);
			}
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page root is cast to RelativeLayout, so the slider layout's root must be one.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = inflater.inflate(R.layout.slider_image_layout, container, false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.slider_item);
			// Page URLs follow the thumbnail scheme with position plus one, so position 0 loads
			// "_1.jpg" and position 2 loads "_3.jpg".
			String url = firstImage.substring(0, firstImage.indexOf('_') + 1) + (position + 1) + ".jpg";
			// The two true flags turn on AQuery's memory and file caches. Images fade in and keep
			// their aspect ratio.
			aq.id(imageView).image(url, true, true, 0, 0, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this position.
			container.removeView((RelativeLayout) object);
		}
	}

	/**
	 * Sends each action to Firebase and to the Analytics tracker, and adds an ecommerce product
	 * action for four of the events. mDealDetail must be loaded.
	 */
	private void logEvent(String event) {
		Bundle bundle = new Bundle();
		bundle.putString("eventid", mEventId);
		bundle.putString("name", mMerchantName);
		// The price is sent as the raw GRAND_TOTAL string, while the products below parse it as a
		// double and use 0 when it is empty.
		bundle.putString("price", mDealDetail.GRAND_TOTAL);
		bundle.putString("action", event);
		mFirebaseAnalytics.logEvent("DealDetail", bundle);

		mTracker.send(new HitBuilders.EventBuilder().setCategory("DealDetail").setAction(event).setLabel(mDealDetail.MER_NAME + ": " + mDealDetail.EVENT)
				.build());
		if ("Visited".equals(event)) {
			// Create a product and then a ProductAction using
			// the product to define the action
			Product product = new Product().setId(mDealDetail.EVENT).setName(mDealDetail.DEAL_HEADING)
					.setBrand(Utils.removeBackSlash(mDealDetail.MER_NAME))
					.setPrice(TextUtils.isEmpty(mDealDetail.GRAND_TOTAL) ? 0 : Double.valueOf(mDealDetail.GRAND_TOTAL)).setVariant(mDealDetail.CITY_NAME)
					.setCustomDimension(1, mSearchQuery)
					.setCategory(mDealDetail.CATEGORY + "/" + mCityId + "/" + mStore);
			// Product categories join CATEGORY, the current city id and the store name with
			// slashes, so a missing store appears as "null".
			EcommerceAnalytics.setProductDetailAction(this, product,productListName);
		} else if ("AddedToCart".equals(event)) {
			// Create a product and then a ProductAction using
			// the product to define the action
			Product product = new Product().setId(mDealDetail.EVENT).setName(mDealDetail.DEAL_HEADING)
					.setBrand(Utils.removeBackSlash(mDealDetail.MER_NAME))
					.setPrice(TextUtils.isEmpty(mDealDetail.GRAND_TOTAL) ? 0 : Double.valueOf(mDealDetail.GRAND_TOTAL)).setVariant(mDealDetail.CITY_NAME)

					.setCustomDimension(1, mSearchQuery)
					.setCategory(mDealDetail.CATEGORY + "/" + mCityId + "/" + mStore);
			EcommerceAnalytics.setAddCartAction(this, product,productListName);
		} else if ("BuyNow".equals(event)) {
			// Create a product and then a product action using it to define the action
			Product product = new Product().setId(mDealDetail.EVENT).setName(mDealDetail.DEAL_HEADING)
					.setBrand(Utils.removeBackSlash(mDealDetail.MER_NAME))
					.setPrice(TextUtils.isEmpty(mDealDetail.GRAND_TOTAL) ? 0 : Double.valueOf(mDealDetail.GRAND_TOTAL)).setVariant(mDealDetail.CITY_NAME)
					.setCustomDimension(1, mSearchQuery)
					.setCategory(mDealDetail.CATEGORY + "/" + mCityId + "/" + mStore);
			// Buy-now records both an add-to-cart action and checkout step 1 for the same product.
			EcommerceAnalytics.setAddCartAction(this, product,productListName);
			EcommerceAnalytics.measureBuyNowCheckoutStep(this, product,"CheckoutStep1", 1, event,productListName);
		} else if ("CouponDownloaded".equals(event)) {
			// Create a product and then a product action using it to define the action
			Product product = new Product().setId(mDealDetail.EVENT).setName(mDealDetail.DEAL_HEADING)
					.setBrand(Utils.removeBackSlash(mDealDetail.MER_NAME))
					.setPrice(TextUtils.isEmpty(mDealDetail.GRAND_TOTAL) ? 0 : Double.valueOf(mDealDetail.GRAND_TOTAL))
					.setVariant(mDealDetail.CITY_NAME).setQuantity(1).setCouponCode("FREE")
					.setCustomDimension(1, mSearchQuery)
					.setCategory(mDealDetail.CATEGORY + "/" + mCityId + "/" + mStore);
			// A free download is recorded as checkout step 7 with zero revenue, the order id from
			// the response and the coupon code FREE.
			EcommerceAnalytics.freeDealDownload(this, product, "CheckoutStep7", 7, 0, mOrderId, "FREE",productListName);
		}
	}

	/**
	 * Connects before starting the action and disconnects after ending it. Any failure, such as a
	 * null URL, is printed and ignored.
	 */
	private void startEndAppIndex(String name, String webUrl, boolean isStart) {
		if (null != mClient) {
			Action viewAction = null;
			try {
				viewAction = Action.newAction(Action.TYPE_VIEW,
						name,
						Uri.parse(webUrl));
				// Start is called after a successful detail load, and end is called from onStop.
				if (isStart) {
					mClient.connect();
					AppIndex.AppIndexApi.start(mClient, viewAction);
				} else {
					AppIndex.AppIndexApi.end(mClient, viewAction);
					mClient.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The listener removes itself on the first pre-draw, so the postponed enter transition starts
	 * once, and only on Lollipop or later.
	 */
	private void scheduleStartPostponedTransition(final View sharedElement) {
		sharedElement.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					startPostponedEnterTransition();
				return true;
			}
		});
	}

	/**
	 * Required by IFlowUI; this screen does nothing on refresh.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further page-advance posts once the activity is gone. The
		// controller is then released.
		if (null != mTimer)
			mTimer.cancel();
		if (null != mController)
			mController.onDestroy();
	}


}
