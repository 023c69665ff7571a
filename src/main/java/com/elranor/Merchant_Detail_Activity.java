/*
 * Shows one merchant's detail screen. onCreate binds the views, reads the intent extras and the
 * stored user id, then getData sends request 61 through RequestFlowController. The reply arrives
 * in onOperationEnded, which fills every card from one Merchant_Detail_Data: deals, timings,
 * reviews, address and map, amenities, rate card tabs, extra info, photos and header counts. It
 * then starts URL shortening, whose callback replaces the share intent. Taps either open other
 * screens or send the subscribe (33) and promo-code (31) requests, which come back through the
 * same onOperationEnded switch. Login and outlet-picker results return in onActivityResult and
 * resume those flows, and the MapView receives the activity's lifecycle calls.
 */
package com.elranor;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elranor.adapters.CardListDialogAdapter;
import com.elranor.appointment.Book_Appointment_Activity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.ScrollViewObservable.ObservableScrollView;
import com.elranor.customviews.ScrollViewObservable.ObservableScrollViewCallbacks;
import com.elranor.customviews.ScrollViewObservable.ScrollState;
import com.elranor.data.Locations;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Merchant_Detail_Data;
import com.elranor.model.OutletLocations;
import com.elranor.model.PromoCodeData;
import com.elranor.model.RateCardItem;
import com.elranor.model.STATUS_Data;
import com.elranor.model.SubMenu;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.GoogleShortenAndroid;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The activity itself is the listener for view clicks, dialog buttons, request results, URL
 * shortening and scrolling, so every callback shares the fields below.
 */
public class Merchant_Detail_Activity extends AppCompatActivity implements
		View.OnClickListener, AppBarLayout.OnOffsetChangedListener, AppDialog.AppDialogListener,
		IFlowUI, AdapterView.OnItemClickListener, GoogleShortenAndroid.GoogleUrlShortenerListener,
		ObservableScrollViewCallbacks {

	/**
	 * Request code for the login screen started from an "O" deal; onActivityResult matches it and
	 * retries promoCode once a user id exists.
	 */
	private final int PROMO_CODE = 2;
	/**
	 * A single progress dialog is reused by every request that shows one; each show replaces the
	 * field, and the matching onOperationEnded case dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	private Toolbar mToolbar;
	private FrameLayout mFrameLayout;
	private TextView mMerchantNameView;
	private String mMMID;
	private String mMerchantKey;
	private ImageView mBackImageView;
	private ImageView mLogoView;
	private RequestFlowController mRequestFlowController;
	/**
	 * Filled from the detail response and then passed on as extras to the screens opened from this
	 * one.
	 */
	private String mLogoURL, mMerLocation, mMerchantName;
	private TextView mMerLocView;
	private TextView mRateView;
	private TextView mVoteCountView;
	private TextView mDealCountView;
	private TextView mReviewCountView;
	/**
	 * mEventId starts as the intent's "eventid", is overwritten with the tapped deal's EVENTID and
	 * is cleared after an outlet change; mURL is the tapped deal's website, opened by the "Shop"
	 * dialog.
	 */
	private String mEventId, mURL;
	private Tracker mTracker;
	private ActionBar mActionbar;
	/**
	 * Null until onCreateOptionsMenu runs; every later use checks for null, so a response that
	 * arrives first leaves the heart icon untouched.
	 */
	private Menu mMenu;
	private Button mRetryButton;
	private TextView mErrorView;
	private FirebaseAnalytics mAnalytics;
	private TextView mFooterView;
	private ShareActionProvider mShareActionProvider;
	/**
	 * Short link from the response, forwarded to both review screens.
	 */
	private String mShortURL;
	// offer views
	private CardView mDealsLayout;
	// amenity views
	private TableLayout mAmenityTbl;
	private CardView mAmenitylayout;
	// booking views
	private CardView mBookingLayout;
	private TextView mBookingDetail;
	private TextView mBookButton;
	// extra info views
	private TextView mInfoTitleTv;
	/**
	 * Toggled by taps on the extra-info title; it shows or hides mInnerLayout.
	 */
	private boolean mInfoExpanded;
	/**
	 * Looked up only when the response has more than one extra-info entry, and it holds every
	 * entry after the first.
	 */
	private LinearLayout mInnerLayout;
	// review views
	private LinearLayout mReviewsList;
	private CardView mReviewslayout;
	private TextView mNoReviewsFoundView;
	private TextView mMoreReviewsView;
	private TextView mWriteReview;
	// address views
	private CardView mAddresslayout;
	private TextView mOutletAddressView;
	private TextView mChangeOutletView;
	// photos views
	private CardView mPhotoLayout;
	/**
	 * Thumbnail URLs from the response, handed whole to ViewAll_Images.
	 */
	ArrayList<String> photos;
	// timings views
	private CardView mTimingsLayout;
	private TextView mTimeTitleTv;
	/**
	 * When false, setTimings shows only today's hours; when true, it shows every entry on its own
	 * line.
	 */
	private boolean mTimingExpanded;
	private TextView mTimingTv;
	// map views
	private MapView mapView;
	/**
	 * Stays null until onMapReady; setMapFunction draws nothing before then.
	 */
	private GoogleMap map;
	private String mLat, mLong;
	// speciality views
	private CardView mSpecialityLayout;
	/**
	 * Subscription flag from the server ("Y", "N" or empty). It sets the heart icon and decides
	 * whether a tap subscribes or unsubscribes.
	 */
	private String mSubscribe;
	/**
	 * onCreate defaults the user id to "0" and the menu path defaults it to "". The click handlers
	 * treat both empty and "0" as not logged in.
	 */
	private String mUserId, mOutletId;
	private String mPromoCode;
	private TextView mNoDealsFoundView;
	private int mOutletCount;
	private String mMerchantId;
	/**
	 * Deals from the last response; deal buttons carry their index in this list as their tag.
	 */
	private List<Merchant_Detail_Data.LiveDeals> mDeals;
	private LinearLayout mDealsList;
	private TextView mMoreDealsView;
	/**
	 * Trimmed OUTLETTIMING, with "||" between entries of the form "Day: hours".
	 */
	private String mTimings;
	/**
	 * From the SHOW_DEALS extra, true by default. When false, the deals card is never filled and
	 * the deal count is never shown.
	 */
	private boolean mShowDeals = true;
	private ExpandableListView mExpList;
	private CardView mMenuLayout;
	private RateCardListAdapter mRateAdapter;
	/**
	 * One entry per rate-card tab; the selected tab's VALUES feed mRateAdapter.
	 */
	private List<Merchant_Detail_Data.RateCard> mRateCard;
	/**
	 * Indexed by an amenity's INFOID. onOperationEnded maps any INFOID above 6 to 0, which keeps
	 * the index inside these seven entries.
	 */
	private Integer[] mAminityThumbs = {
			R.drawable.merchant_star, R.drawable.merchant_home,
			R.drawable.merchant_parking, R.drawable.merchant_card,
			R.drawable.merchant_ac, R.drawable.merchant_male,
			R.drawable.merchant_female
	};
	private TabLayout mTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_detail_activity_new);
		mMerchantNameView = (TextView) findViewById(R.id.merchant_name_id);
		mFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
		mToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		mMerLocView = (TextView) findViewById(R.id.loc_id);
		mRateView = (TextView) findViewById(R.id.rating);
		mVoteCountView = (TextView) findViewById(R.id.vote_count);
		mDealCountView = (TextView) findViewById(R.id.deal_count);
		mReviewCountView = (TextView) findViewById(R.id.review_count);
		mBackImageView = (ImageView) findViewById(R.id.backdrop);
		mLogoView = (ImageView) findViewById(R.id.merchant_logo);
		mRetryButton = (Button) findViewById(R.id.retry_button);
		mErrorView = (TextView) findViewById(R.id.error_view);
		mFooterView = (TextView) findViewById(R.id.footer_text);
		// offer views
		mDealsLayout = (CardView) findViewById(R.id.deals_layout);
		mDealsList = (LinearLayout) findViewById(R.id.options_list);
		mNoDealsFoundView = (TextView) findViewById(R.id.no_deals_txt);
		mMoreDealsView = (TextView) findViewById(R.id.view_more_txt);
		mMoreDealsView.setOnClickListener(this);
		// timings views
		mTimingsLayout = (CardView) findViewById(R.id.timings_layout);
		mTimeTitleTv = (TextView) findViewById(R.id.timing_title);
		mTimingTv = (TextView) findViewById(R.id.timings);
		mTimeTitleTv.setOnClickListener(this);
		// Timings start collapsed, so the first setTimings call shows only today's line.
		mTimingExpanded = false;
		// amenity views
		mAmenityTbl = (TableLayout) findViewById(R.id.aminity_table);
		mAmenitylayout = (CardView) findViewById(R.id.aminities_layout);
		// extra info views
		mInfoExpanded = false;
		// booking views
		mBookingLayout = (CardView) findViewById(R.id.booking_layout);
		mBookingDetail = (TextView) findViewById(R.id.booking_detail_id);
		mBookButton = (TextView) findViewById(R.id.book_now_btn);
		mBookButton.setOnClickListener(this);
		mBookingLayout.setOnClickListener(this);
		// speciality views
		mSpecialityLayout = (CardView) findViewById(R.id.speciality_layout);
		// review views
		mReviewslayout = (CardView) findViewById(R.id.reviews_layout);
		mReviewsList = (LinearLayout) findViewById(R.id.reviews_linear_layout);
		mMoreReviewsView = (TextView) findViewById(R.id.view_more_review_txtview);
		mWriteReview = (TextView) findViewById(R.id.write_review_txt);
		mNoReviewsFoundView = (TextView) findViewById(R.id.no_reviews_txt);
		mWriteReview.setOnClickListener(this);
		mMoreReviewsView.setOnClickListener(this);
		// address view
		mAddresslayout = (CardView) findViewById(R.id.address_layout);
		mOutletAddressView = (TextView) findViewById(R.id.outlet_address);
		mChangeOutletView = (TextView) findViewById(R.id.change_location);
		mChangeOutletView.setOnClickListener(this);
		// photo view
		mPhotoLayout = (CardView) findViewById(R.id.photo_layout);
		mMenuLayout = (CardView) findViewById(R.id.rate_card_laout);
		mExpList = (ExpandableListView) findViewById(R.id.expandlistView);
		// The adapter starts with no list; getGroupCount returns 0 while mList is null, so the
		// rate card stays empty until a response sets data.
		mRateAdapter = new RateCardListAdapter();
		mExpList.setAdapter(mRateAdapter);
		mTab = (TabLayout) findViewById(R.id.tab_layout);

		// Starts empty so that share text and analytics labels have a value before the response
		// supplies the real name.
		mMerchantName = "";
		if (null != mToolbar) {
			setSupportActionBar(mToolbar);
			mActionbar = getSupportActionBar();
			if (null != mActionbar) {
				mActionbar.setHomeButtonEnabled(true);
				mActionbar.setDisplayHomeAsUpEnabled(true);
				mActionbar.setDisplayShowTitleEnabled(true);
				mActionbar.setLogo(R.drawable.transparent_icon);
			}
		}
		// initialize map function
		try {
			MapsInitializer.initialize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapView = (MapView) findViewById(R.id.mapview);
		// MapView needs onCreate with the saved state before the lifecycle calls forwarded in
		// onResume, onPause, onDestroy and onLowMemory.
		mapView.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mMMID = intent.getStringExtra("MMID");
		mMerchantKey = intent.getStringExtra("MERCHANTKEY");
		mEventId = intent.getStringExtra("eventid");
		mOutletId = intent.getStringExtra("OUTLETID");
		// A missing outlet id becomes "", so the request bundle always carries a string for
		// OUTLETID.
		if (TextUtils.isEmpty(mOutletId)) {
			mOutletId = "";
		}
		mUserId = Preference_Manager
				.readString(this, "user_id", "0");
		mShowDeals = intent.getBooleanExtra("SHOW_DEALS", true);
		// The map arrives asynchronously; until the callback runs, map stays null and
		// setMapFunction does nothing.
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				// check if map is created successfully or not
				if (map != null) {
					map.getUiSettings().setMyLocationButtonEnabled(false);
				}
			}
		});
		mTracker = AppController.getInstance().getTracker(this,
				AppController.TrackerName.GLOBAL_TRACKER);
		// Passing this as IFlowUI routes every request result back to onOperationEnded.
		mRequestFlowController = new RequestFlowController(this, this);
		mAnalytics = FirebaseAnalytics.getInstance(this);
		// The request is asynchronous, so the toolbar setup below runs before any data arrives.
		getData();
		setupCollapsingToolbarLayout();
	}

	/**
	 * Shows a non-cancelable progress dialog and sends request 61 with the merchant keys and the
	 * current outlet, event and user. It is called on create, by retryApiCall and after a new
	 * outlet is picked; the reply is handled in case 61.
	 */
	private void getData() {
		mProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.please_wait), true, false);
		Bundle requestBundle = new Bundle();
		requestBundle.putString("KG", "MA");
		requestBundle.putString("MMID", mMMID);
		requestBundle.putString("MERCHANTKEY", mMerchantKey);
		requestBundle.putString("OUTLETID", mOutletId);
		requestBundle.putString("USERID", mUserId);
		requestBundle.putString("EVENTID", mEventId);

		this.mRequestFlowController.requestFlow(IFlowController.GET_MERCHANT_DETAIL, requestBundle);
	}

	/**
	 * Makes the toolbar transparent at first and registers scroll callbacks; onScrollChanged then
	 * fades the toolbar colour in as the content scrolls.
	 */
	private void setupCollapsingToolbarLayout() {
		mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
		ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.nested);
		scrollView.setScrollViewCallbacks(this);
	}

	/**
	 * Keeps the menu so the heart icon can be updated later, and keeps the share provider so
	 * setShareIntent can attach its intent.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.merchant_detail_menu, menu);
		mMenu = menu;
		MenuItem item = menu.findItem(R.id.menu_item_share);
		mShareActionProvider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(item);
		return super.onCreateOptionsMenu(menu);
	}

	// Call to update the share intent
	private void setShareIntent(String shareValue) {
		// Builds a plain-text ACTION_SEND intent. It is dropped when the share provider does not
		// exist yet, which happens when the menu has not been created.
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareValue);
		shareIntent.setType("text/plain");

		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(shareIntent);
		}
	}

	/**
	 * The room for the name is 140 minus the length of the raw share template. A longer name is
	 * cut to two characters under that room and ends with "..". Example: template length 100 gives
	 * room 40, so a 50-character name becomes its first 38 characters plus "..", 40 in all.
	 */
	private String createShareData(String merchantName) {
		int shareTextLength = 140;
		int shareByTxtLength = 0;
		String merchantNameText;
		String minTemp = getString(R.string.share_merchant_text);
		shareByTxtLength = shareTextLength - minTemp.length();
		if (merchantName.length() > shareByTxtLength) {
			merchantNameText = merchantName.substring(0, shareByTxtLength - 2)
					+ "..";
		} else {
			merchantNameText = merchantName;
		}

		return getString(R.string.share_merchant_text, merchantNameText);
	}

	/**
	 * The room is 140 minus the short URL's length; the text gets ": " appended and is cut with
	 * ".." when it exceeds the room. Example: a 20-character URL leaves 120, so 130 characters of
	 * text become 118 plus "..". The result is the text, a space, then the URL.
	 */
	private String createShareDataByShortUrl(String merchantName,
			String shortUrl) {
		int shareTextLength = 140;
		int shareByTxtLength = 0;
		String merchantNameText;
		shareByTxtLength = shareTextLength - shortUrl.length();
		merchantNameText = merchantName + ": ";

		if (merchantNameText.length() > shareByTxtLength) {
			merchantNameText = merchantNameText.substring(0,
					shareByTxtLength - 2) + "..";
		}

		return merchantNameText + " " + shortUrl;
	}

	/**
	 * Home goes back. The heart item reads the user id again; with no login it opens LoginActivity
	 * under request 902, whose result resumes subscribeUserId, and otherwise it toggles the
	 * subscription at once.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.menu_item_fav:
			mUserId = Preference_Manager.readString(this,
					"user_id", "");
			if (TextUtils.isEmpty(mUserId)
					|| "0".equalsIgnoreCase(mUserId)) {
				startActivityForResult(new Intent(Merchant_Detail_Activity.this,
						LoginActivity.class), 902);
			} else {
				subscribeUserId();
			}
			return true;
		default:
			// If we got here, the user's action was not recognized. Invoke the
			// superclass to handle it.
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * "Y" means the merchant is already subscribed, so it sends an unsubscribe; "N" or empty sends
	 * a subscribe; any other value sends nothing.
	 */
	private void subscribeUserId() {
		if ("Y".equalsIgnoreCase(mSubscribe)) {
			subscribe(false);
		} else if ("N".equalsIgnoreCase(mSubscribe)
				|| TextUtils.isEmpty(mSubscribe)) {
			subscribe(true);
		}
	}

	/**
	 * Sends request 33 with the subscribe or unsubscribe action; case 33 reads the returned
	 * status. mMMID must hold a decimal integer, because Integer.parseInt is applied to it.
	 */
	private void subscribe(boolean isSubscribe) {
		mProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.please_wait), true, false);
		Bundle requestBundle = new Bundle();
		requestBundle.putInt("KEY", 2);
		if (isSubscribe) {
			requestBundle.putString("__request", "subscribe");
		} else {
			requestBundle.putString("__request", "unsubscribe");
		}
		requestBundle.putString("userid", mUserId);
		requestBundle.putString("source", "ANDROIDAPP");
		requestBundle.putInt("mastermid",
				Integer.parseInt(mMMID));
		this.mRequestFlowController
				.requestFlow(IFlowController.SUBSCRIBE_USER, requestBundle);
	}

	/**
	 * this method is called when any view on screen is clicked
	 * 
	 * @param v
	 *            view clicked
	 */
	@Override
	public void onClick(View v) {
		Intent detailIntent;
		switch (v.getId()) {
		case R.id.buynow_btn:
			// The tag is the deal's index in mDeals, set in parseDeals. The event id and URL are
			// stored in fields so the later promo request and "Shop" dialog act on this deal.
			String type = mDeals.get(Integer.parseInt(v.getTag().toString()))
					.ISCLUBM;
			String ccdValid = mDeals.get(Integer.parseInt(v.getTag().toString())).CCDVALID;
			mEventId = mDeals.get(Integer.parseInt(v.getTag().toString())).EVENTID;
			mURL = mDeals.get(Integer.parseInt(v.getTag().toString())).WEBSITEURL;
			if (!TextUtils.isEmpty(type)) {
				// Walk-in types show the list of valid cards when CCDVALID is set, and a
				// visit-nearest message otherwise. Both paths log the tap and send the tracking
				// request.
				if ("FMCG".equalsIgnoreCase(type)
						|| "WM".equalsIgnoreCase(type)
						|| "W".equalsIgnoreCase(type)) {
					if (!TextUtils.isEmpty(ccdValid)) {
						CardListDialogAdapter adapter = new CardListDialogAdapter(this);
						adapter.setData(Utils.getCardDetails(ccdValid, ""));
						AppDialog dialog = AppDialog.newInstance(this);
						dialog.setTitle(R.string.offer_valid_text);
						dialog.setAdapter(adapter);
						dialog.setPositiveButton(true);
						dialog.show(this.getFragmentManager(), "Cards");
					} else {
						Utils.showDialog(this, this, R.string.visit_nearest, "Error");

					}
					logEvent("WalkInDeals");
					sendTrackingRequest(type);
				} else if ("O".equalsIgnoreCase(type)) {
					if (TextUtils.isEmpty(mUserId)
							|| "0".equalsIgnoreCase(mUserId)) {
						startActivityForResult(new Intent(this,
								LoginActivity.class), PROMO_CODE);
						Toast.makeText(this, R.string.sign_in_first,
								Toast.LENGTH_SHORT).show();
					} else {
						promoCode();
					}
				} else if ("CBG".equalsIgnoreCase(type)
						|| "CBF".equalsIgnoreCase(type)
						|| "CBN".equalsIgnoreCase(type)) {
					// Cashback types open the cashback detail screen with this deal's event id.
					detailIntent = new Intent(this,
							Cashback_Deal_Detail_Activity.class);

					detailIntent.putExtra("key", mEventId);
					detailIntent.putExtra("name", mMerchantName);
					detailIntent.putExtra("position", 0);
					startActivity(detailIntent);
					// GA and Firebase Analytics
					logEvent("CBDealOpened");
				} else if (AppConstants.FREE.equals(type) || "Y".equals(type)
						|| AppConstants.NOTIFY_DEFAULT.equals(type)
						|| "EAPP".equals(type)) {
					// start the deal detail screen for the selected deal
					detailIntent = new Intent(this, Deal_Detail_Activity.class);
					// The types in the condition above open the deal detail screen with the outlet
					// coordinates. A deal type matched by no branch does nothing on tap.
					detailIntent.putExtra("key", mEventId);
					detailIntent.putExtra("name", mMerchantName);
					detailIntent.putExtra("lat", mLat);
					detailIntent.putExtra("long", mLong);
					detailIntent.putExtra("FROM", AppConstants.MERCHANT);
					detailIntent.putExtra("ScreenName", AppConstants.MERCHANT);
					startActivity(detailIntent);
					// GA and Firebase Analytics
					logEvent("DealOpened");
				}
			}
			break;
		case R.id.book_now_btn:
		case R.id.booking_layout:
			// The booking button and the whole booking card open the same appointment screen.
			detailIntent = new Intent(this,
					Book_Appointment_Activity.class);
			detailIntent.putExtra("id", mMMID);
			detailIntent.putExtra("name", mMerchantName);
			detailIntent.putExtra("FROM", AppConstants.MERCHANT);
			startActivity(detailIntent);
			// GA and Firebase Analytics
			logEvent("BookAppointmentClicked");
			break;
		case R.id.view_more_txt:
			// Opens the full live-deals list, since this screen shows only the deals the response
			// included.
			detailIntent = new Intent(this,
					Merchant_Live_Deals.class);
			detailIntent.putExtra("MMID", mMMID);
			detailIntent.putExtra("OUTLETID", mOutletId);
			detailIntent.putExtra("eventid", mEventId);
			detailIntent.putExtra("name", mMerchantName);
			detailIntent.putExtra("logo", mLogoURL);
			startActivity(detailIntent);
			break;
		case R.id.view_more_review_txtview:
			detailIntent = new Intent(this,
					UserReview_Activity.class);
			detailIntent.putExtra("name", mMerchantName);
			detailIntent.putExtra("key", mMMID);
			detailIntent.putExtra("merchantId", mMerchantId);
			detailIntent.putExtra("outletid", mOutletId);
			detailIntent.putExtra("number", mOutletCount);
			detailIntent.putExtra("shortUrl", mShortURL);
			startActivity(detailIntent);
			break;
		case R.id.write_review_txt:
			detailIntent = new Intent(
					this,
					Write_UserReview_Activity.class);
			detailIntent.putExtra("shortUrl", mShortURL);
			detailIntent.putExtra("key", mMMID);
			detailIntent.putExtra("merchantId", mMerchantId);
			detailIntent.putExtra("number", mOutletCount);
			detailIntent.putExtra("name", mMerchantName);
			detailIntent.putExtra("outlet", mMerLocation);
			detailIntent.putExtra("outletid", mOutletId);
			startActivity(detailIntent);
			break;
		case R.id.grid_image:
		case R.id.grid_text:
			// Both a photo tile and the "more photos" tile open the gallery with the full
			// thumbnail list.
			detailIntent = new Intent(this,
					ViewAll_Images.class);
			detailIntent.putExtra("outletid", mOutletId);
			detailIntent.putExtra("key", mMMID);
			detailIntent.putExtra("logo", mLogoURL);
			detailIntent.putExtra("name", mMerchantName);
			detailIntent.putExtra("imagelist", photos);
			startActivity(detailIntent);
			break;
		case R.id.info_title:
			// This click can only arrive once mInnerLayout has been found, because the listener is
			// set in the same block that assigns mInnerLayout.
			mInfoExpanded = !mInfoExpanded;
			mInnerLayout.setVisibility(mInfoExpanded ? View.VISIBLE
					: View.GONE);
			mInfoTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					mInfoExpanded ? R.drawable.ic_action_collapse
							: R.drawable.ic_action_expand, 0);
			break;
		case R.id.timing_title:
			// The flag is flipped first, because setTimings reads it to choose between today's
			// line and the full list.
			mTimingExpanded = !mTimingExpanded;
			setTimings();
			mTimeTitleTv.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					mTimingExpanded ? R.drawable.ic_action_collapse
							: R.drawable.ic_action_expand, 0);
			break;
		case R.id.change_location:
			// The picked outlet comes back under request 904 and reloads the screen for that
			// outlet.
			Intent intent = new Intent(this, Change_Outlets_Activity.class);
			intent.putExtra("merchantId", mMMID);
			intent.putExtra("type", Locations.MerchantType.MMID);
			intent.putExtra("name", mMerchantName);
			startActivityForResult(intent, 904);
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which, String tag) {
		if ("Shop".equals(tag) && which == DialogInterface.BUTTON_POSITIVE) {
			if (!TextUtils.isEmpty(mPromoCode)) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("PromoCode", mPromoCode);
				clipboard.setPrimaryClip(clip);
			}

			if (!mURL.startsWith("http://") && !mURL.startsWith("https://")) {
				mURL = "http://" + mURL;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
			startActivity(intent);

			// GA and Firebase Analytics
			logEvent("BrowserOpened");
		} else if ("Location".equals(tag)) {
			dialog.dismiss();
		}
	}

	/**
	 * Fade factor is 1 + offset × 0.005. Offset 0 gives 1, -100 gives 0.5 and -200 gives 0. While
	 * the factor is not negative, the toolbar background alpha follows -offset. Once it drops
	 * below 0.01, the header is hidden and the toolbar made fully opaque.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		float val = 1.0f + verticalOffset * 0.005f;
		if (!(val < 0)) {
			mFrameLayout.setAlpha(val);
			mToolbar.getBackground().setAlpha(-verticalOffset);
		}

		if (val < 0.01) {
			mFrameLayout.setAlpha(0.0f);
			mToolbar.getBackground().setAlpha(255);
		}
	}

	/**
	 * Toolbar opacity follows scroll over header height, capped at 1; for example, a scroll of 300
	 * over a 600 px header gives 0.5. The header moves down by half the scroll, using integer
	 * division, which gives a parallax effect.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		float ratio = Math.min(1, (float) scrollY / mFrameLayout.getHeight());
		mToolbar.setBackgroundColor(getColorWithAlpha(ratio, getResources()
				.getColor(R.color.search_screen_title_bg_col)));
		ViewHelper.setTranslationY(mFrameLayout, scrollY / 2);
	}

	/**
	 * Alpha is ratio × 255, clamped to 0..255, shifted into the top byte; the base colour has its
	 * alpha byte masked off. The two never overlap, so the addition acts as an OR. Example: ratio
	 * 0.5 gives 127, so the result is 0x7F000000 plus the RGB.
	 */
	private int getColorWithAlpha(float ratio, int baseColor) {
		int a = Math.min(255, Math.max(0, (int) (ratio * 255))) << 24;
		int rgb = 0x00ffffff & baseColor;
		return a + rgb;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	// Promo Code for shopping
	private void promoCode() {
		mProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.please_wait), true, false);
		Bundle requestBundle = new Bundle();
		requestBundle.putString("eventid",
				mEventId);
		requestBundle.putString("MerchantId", mMMID);
		requestBundle.putString("app",
				"ANDROIDAPP");
		requestBundle.putString("userid", mUserId);
		this.mRequestFlowController.requestFlow(IFlowController.PROMO_CODE,
				requestBundle);
	}

	// To track clicks on walk-in offers
	private void sendTrackingRequest(String type) {
		Bundle requestBundle = new Bundle();
		requestBundle.putString("eventid",
				mEventId);
		requestBundle.putString("ISCLUBM", type);
		requestBundle.putString("userid", mUserId);
		this.mRequestFlowController.requestFlow(IFlowController.SEND_TRACKING_REQUEST, requestBundle);
	}

	/**
	 * An empty code gives the "deal active" heading and the no-coupon text; a code gives the
	 * code-applied heading. The "Shop" tag links the positive button to the dialog onClick, which
	 * copies the code and opens the browser.
	 */
	private void showPromoCodeDialog(String promoCode) {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.promo_code_dialog, null);
		TextView headingtextView = (TextView) dialogView
				.findViewById(R.id.heading);
		TextView shopNowTextView = (TextView) dialogView
				.findViewById(R.id.shop_title);
		if (TextUtils.isEmpty(promoCode)) {
			headingtextView.setText(R.string.deal_active);
			shopNowTextView.setText(getResources().getString(
					R.string.start_shop_NoCoupon, mMerchantName));
		} else {
			headingtextView.setText(getString(R.string.code_applied, promoCode));
			shopNowTextView.setText(getResources().getString(
					R.string.start_shop_withCoupon, mMerchantName));
		}
		AppDialog dialog = AppDialog.newInstance(this);
		dialog.setView(dialogView);
		dialog.setPositiveButton(true, R.string.shop_now);
		dialog.setNegativeButton(true);
		dialog.show(getFragmentManager(), "Shop");
	}

	/**
	 * Reruns the detail request, with the same progress dialog and case-61 handling as the first
	 * load.
	 */
	public void retryApiCall(View v) {
		getData();
	}

	@Override
	public void onOperationStarted(int requestKey) {

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Receives every request's result. The error and retry views are hidden first, for any key, so
	 * an old error disappears once a new reply arrives.
	 */
	@Override
	public void onOperationEnded(int requestKey, RequestResult requestResult) {
		mRetryButton.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		switch (requestKey) {
		case IFlowController.GET_MERCHANT_DETAIL:
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// On failure, no-connection, timeout and other errors each get their own message. The
			// retry button shows in all three cases, and the error text is made visible after the
			// branch.
			if (null == requestResult
					|| requestResult.isRequestFailed()) {
				if (requestResult != null
						&& requestResult.getError() instanceof NoConnectionError) {
					mErrorView.setText(R.string.no_connection);
					mErrorView.setVisibility(View.VISIBLE);
					mRetryButton.setVisibility(View.VISIBLE);
				} else if (requestResult != null
						&& requestResult.getError() instanceof TimeoutError) {
					mErrorView.setText(R.string.timeout_error);
					mRetryButton.setVisibility(View.VISIBLE);
				} else {
					mErrorView.setText(R.string.something_went_wrong);
					mRetryButton.setVisibility(View.VISIBLE);
				}
				mErrorView.setVisibility(View.VISIBLE);
			} else {
				// A successful reply with null data leaves the screen as it was, apart from the
				// dismissed dialog.
				Merchant_Detail_Data detailData = (Merchant_Detail_Data) requestResult
						.getRequestResponse();
				if (null != detailData) {
					mLogoURL = detailData.LOGO;
					mMerchantName = detailData.MERCHANT;
					mShortURL = detailData.SHORTURL;
					mMerchantId = Integer.toString(detailData.MID);
					mOutletCount = detailData.COUNT_OUTLET;
					mSubscribe = detailData.SUBSCRIBED;
					mLat = detailData.OUTLET_INFO.LAT;
					mLong = detailData.OUTLET_INFO.LONG;
					// The outlet id is replaced by the outlet the server answered for, so later
					// review, gallery and deal screens use it.
					mOutletId = detailData.OUTLET_INFO.OUTLETID;

					if (!TextUtils.isEmpty(detailData.FOOTER_TEXT)) {
						mFooterView.setText(Html.fromHtml(detailData.FOOTER_TEXT));
						mFooterView.setVisibility(View.VISIBLE);
					} else {
						mFooterView.setVisibility(View.GONE);
					}

					// With no timing text the card is hidden; otherwise setTimings renders it
					// according to the current expand state.
					if (TextUtils.isEmpty(detailData.OUTLET_INFO.OUTLETTIMING)) {
						mTimingsLayout.setVisibility(View.GONE);
					} else {
						mTimings = detailData.OUTLET_INFO.OUTLETTIMING.trim();
						setTimings();
						mTimingsLayout.setVisibility(View.VISIBLE);
					}
					if (TextUtils.isEmpty(detailData.SPECIALITY)) {
						mSpecialityLayout.setVisibility(View.GONE);
					} else {
						TextView specialityTv = (TextView) findViewById(R.id.speciality);
						specialityTv.setText(detailData.SPECIALITY);
						mSpecialityLayout.setVisibility(View.VISIBLE);
					}

					if (mShowDeals) {
						parseDeals(detailData);
					}

					// Old review rows are removed so a retry or outlet change does not duplicate
					// them.
					if (mReviewsList.getChildCount() > 0) {
						mReviewsList.removeAllViews();
					}
					mReviewslayout.setVisibility(View.VISIBLE);
					if (detailData.REVIEWS_DATA != null
							&& detailData.REVIEWS_DATA.size() > 0) {
						mNoReviewsFoundView.setVisibility(View.GONE);
						mReviews = detailData.REVIEWS_DATA;
						parseReviews(detailData.COUNT_REVIEWS);
					} else {
						mNoReviewsFoundView.setVisibility(View.VISIBLE);
						mMoreReviewsView.setVisibility(View.GONE);
						mWriteReview.setGravity(Gravity.CENTER);
					}

					// Outlet count decides the address card. With 0 it is hidden. With 1 the
					// change link is INVISIBLE, keeping its space, because there is nothing to
					// switch to. With more, the link reads "change outlet" when an address is
					// known and "select outlet" otherwise.
					if (detailData.COUNT_OUTLET == 0) {
						mAddresslayout.setVisibility(View.GONE);
					} else if (detailData.COUNT_OUTLET == 1) {
						mAddresslayout.setVisibility(View.VISIBLE);
						mChangeOutletView.setVisibility(View.INVISIBLE);
						if (!TextUtils
								.isEmpty(detailData.OUTLET_INFO.ADDRESS)) {
							mOutletAddressView
									.setText(detailData.OUTLET_INFO.ADDRESS);
						}
						mMerLocation = detailData.OUTLET_INFO.LOCATION;
						if (!TextUtils.isEmpty(detailData.OUTLET_INFO.LAT)
								&& !TextUtils
										.isEmpty(detailData.OUTLET_INFO.LONG)) {
							setMapFunction(detailData.OUTLET_INFO.LAT,
									detailData.OUTLET_INFO.LONG);
						} else {
							mapView.setVisibility(View.GONE);
						}
					} else if (detailData.COUNT_OUTLET > 1) {
						mAddresslayout.setVisibility(View.VISIBLE);
						if (detailData.OUTLET_INFO != null
								&& !TextUtils
										.isEmpty(detailData.OUTLET_INFO.ADDRESS)) {
							mOutletAddressView.setVisibility(View.VISIBLE);
							mOutletAddressView
									.setText(detailData.OUTLET_INFO.ADDRESS);
							mMerLocation = detailData.OUTLET_INFO.LOCATION;
							mChangeOutletView.setText(R.string.change_outlet);
							if (!TextUtils
									.isEmpty(detailData.OUTLET_INFO.LAT)
									&& !TextUtils
											.isEmpty(detailData.OUTLET_INFO.LONG)) {
								mapView.setVisibility(View.VISIBLE);
								setMapFunction(detailData.OUTLET_INFO.LAT,
										detailData.OUTLET_INFO.LONG);
							} else {
								mapView.setVisibility(View.GONE);
							}
						} else {
							mChangeOutletView.setText(R.string.select_outlet);
							mapView.setVisibility(View.GONE);
							mOutletAddressView.setVisibility(View.INVISIBLE);
						}
					}

					if (detailData.AMINITIES != null
							&& detailData.AMINITIES.size() > 0) {
						// Amenities are laid out two per row. A new row starts at each even index
						// and is added to the table at once, and the odd item joins that row.
						// Example: five amenities give rows [0,1], [2,3], [4].
						mAmenityTbl.removeAllViews();
						TableRow row = new TableRow(this);
						for (int i = 0; i < detailData.AMINITIES.size(); i++) {
							if ((i % 2) == 0) {
								row = new TableRow(this);
								row.setLayoutParams(new TableRow.LayoutParams(
										0,
										TableRow.LayoutParams.WRAP_CONTENT));
							}
							View view = getLayoutInflater().inflate(
									R.layout.textview_only, mAmenityTbl, false);
							TextView aminityTv = (TextView) view
									.findViewById(R.id.aminity);
							aminityTv
									.setText(detailData.AMINITIES.get(i).TEXT);
							// INFOID must parse as an integer; values above 6 fall back to the
							// first icon.
							int infoId = Integer
									.parseInt(detailData.AMINITIES.get(i).INFOID);
							if (infoId > 6) {
								infoId = 0;
							}
							aminityTv
									.setCompoundDrawablesWithIntrinsicBounds(
											mAminityThumbs[infoId], 0, 0, 0);
							view.setLayoutParams(new TableRow.LayoutParams(0,
									TableRow.LayoutParams.WRAP_CONTENT));

							row.addView(view);
							if (i % 2 == 0) {
								mAmenityTbl
										.addView(
												row,
												new TableLayout.LayoutParams(
														TableLayout.LayoutParams.MATCH_PARENT,
														TableLayout.LayoutParams.WRAP_CONTENT));
							}
						}
						mAmenitylayout.setVisibility(View.VISIBLE);
					} else {
						mAmenitylayout.setVisibility(View.GONE);
					}

					if (detailData.MENU != null && detailData.MENU.size() > 0 ) {
						// One tab per rate-card type. The first type's items are loaded, and the
						// height is computed with group -1, which means no group is about to
						// toggle.
						mMenuLayout.setVisibility(View.VISIBLE);
						mRateCard = detailData.MENU;
						mTab.removeAllTabs();
						for (int i=0; i < mRateCard.size(); i++) {
							mTab.addTab(mTab.newTab().setText(mRateCard.get(i).TYPE));
						}
						mRateAdapter.setData(mRateCard.get(0).VALUES);
						setListViewHeight(mExpList, -1);
						mRateAdapter.notifyDataSetChanged();
						// The height is measured before the list toggles the tapped group, so that
						// group is passed in to be counted in its new state. Returning false lets
						// the default expand or collapse go ahead.
						mExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
								setListViewHeight(parent, groupPosition);
								return false;
							}
						});

						// Switching tabs swaps in that type's items, resizes the list and
						// reattaches the group-click resizer. Unselecting collapses every group so
						// the next list starts closed.
						mTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
							@Override
							public void onTabSelected(TabLayout.Tab tab) {
								mRateAdapter.setData(mRateCard.get(tab.getPosition()).VALUES);
								setListViewHeight(mExpList, -1);
								mRateAdapter.notifyDataSetChanged();
								mExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
									@Override
									public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
										setListViewHeight(parent, groupPosition);
										return false;
									}
								});
							}

							@Override
							public void onTabUnselected(TabLayout.Tab tab) {
								for (int i = 0; i < mRateAdapter.getGroupCount(); i++) {
									mExpList.collapseGroup(i);
								}
							}

							@Override
							public void onTabReselected(TabLayout.Tab tab) {

							}
						});
					} else {
						mMenuLayout.setVisibility(View.GONE);
					}

					// The first extra-info entry goes into the always-visible info layout, and the
					// rest go into the collapsible inner layout. "||" inside an entry's text
					// becomes ", ".
					if (detailData.EXTRA.size() > 0) {
						LinearLayout dynamicView = (LinearLayout) findViewById(R.id.info_layout);
						dynamicView.removeAllViews();
						if (mInnerLayout != null) {
							mInnerLayout.removeAllViews();
							mInnerLayout.setVisibility(View.GONE);
							mInfoExpanded = false;
							mInnerLayout = null;
						}
						for (int i = 0; i < detailData.EXTRA.size(); i++) {
							View view = getLayoutInflater()
									.inflate(
											R.layout.extra_info_list_item_layout,
											dynamicView, false);
							TextView titleTextView = (TextView) view
									.findViewById(R.id.info_title);
							titleTextView.setText(detailData.EXTRA.get(i).title);
							if (!TextUtils.isEmpty(detailData.EXTRA.get(i).text)) {
								TextView textView = (TextView) view
										.findViewById(R.id.info_text);
								textView.setText(detailData.EXTRA.get(i).text
										.replace("||", ", "));
							}
							// The inner layout and its title are looked up once, at the first
							// entry after index 0, and the field keeps them after that.
							if (mInnerLayout == null && i > 0) {
								mInnerLayout = (LinearLayout) findViewById(R.id.info_innerlayout);
								mInfoTitleTv = (TextView) findViewById(R.id.info_title);
								mInfoTitleTv.setOnClickListener(this);
								mInfoTitleTv
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0,
												R.drawable.ic_action_expand, 0);
							}
							if (i == 0) {
								dynamicView.addView(view);
							} else {
								mInnerLayout.addView(view);
							}
						}
						(findViewById(R.id.extra_layout))
								.setVisibility(View.VISIBLE);
					}

					// Column width is a third of the photo card's width minus 15. Indices 0 to 4
					// show images. At index 5 a "more" tile shows the count beyond five and the
					// loop stops. Example: 8 URLs give 5 images and a tile for 3 more. An empty
					// URL adds a blank tile but still uses up an index.
					if (detailData.THUMBNAILS != null && detailData.THUMBNAILS.size() > 0) {
						photos = detailData.THUMBNAILS;
						GridLayout tableLayout = (GridLayout) findViewById(R.id.photos_table);
						tableLayout.removeAllViews();
						int colWidth = (mPhotoLayout.getWidth() / 3) - 15;
						int offset = photos.size() - 5;
						for (int i = 0; i < photos.size(); i++) {
							View view = getLayoutInflater().inflate(
									R.layout.merchant_detail_grid_item, null,
									false);
							if (TextUtils.isEmpty(photos.get(i))) {
								tableLayout.addView(view);
								continue;
							}
							if (i > 4) {
								// put more text view here
								TextView moreText = (TextView) view
										.findViewById(R.id.grid_text);
								ViewGroup.LayoutParams mParams = moreText
										.getLayoutParams();
								mParams.width = colWidth;
								moreText.setLayoutParams(mParams);
								moreText.setText(getString(
										R.string.more_photos, offset));
								moreText.setOnClickListener(this);
								moreText.setVisibility(View.VISIBLE);
								tableLayout.addView(view);
								break;
							} else {
								AQuery aq = new AQuery(view);
								ImageView imageView = (ImageView) view
										.findViewById(R.id.grid_image);
								ViewGroup.LayoutParams mParams = imageView
										.getLayoutParams();
								mParams.width = colWidth;
								imageView.setLayoutParams(mParams);
								aq.id(imageView).image(photos.get(i), true,
										true, 0, 0, null, AQuery.FADE_IN,
										Float.MAX_VALUE);
								imageView.setOnClickListener(this);
								imageView.setVisibility(View.VISIBLE);
							}
							tableLayout.addView(view);
						}
						mPhotoLayout.setVisibility(View.VISIBLE);
					} else {
						mPhotoLayout.setVisibility(View.GONE);
					}

					mMerchantNameView.setText(detailData.MERCHANT);
					mMerLocView.setText(detailData.OUTLET_INFO.LOCATION);

					// A zero rating hides the rating view but keeps its space.
					if (detailData.COUNT_RATING != 0f) {
						mRateView.setText(String.valueOf(detailData.COUNT_RATING));
						mRateView.setVisibility(View.VISIBLE);
					} else {
						mRateView.setVisibility(View.INVISIBLE);
					}
					// The heart icon follows the subscription flag. A flag that is neither "Y" nor
					// "N" hides the item, so the user cannot subscribe.
					if (mMenu != null) {
						if ("Y".equalsIgnoreCase(mSubscribe)) {
							mMenu.findItem(R.id.menu_item_fav)
									.setIcon(R.drawable.heart);
						} else if ("N".equalsIgnoreCase(mSubscribe)) {
							mMenu.findItem(R.id.menu_item_fav).setIcon(
									R.drawable.heart_outline);
						} else {
							mMenu.findItem(R.id.menu_item_fav).setVisible(false);
						}
					}
					// Singular and plural strings are chosen by count; zero votes hide the view.
					// Reviews always show, using the singular string for 0 and 1.
					if (detailData.COUNT_VOTES != 0) {
						if (detailData.COUNT_VOTES > 1) {
							mVoteCountView.setText(getString(R.string.vote_count,
									detailData.COUNT_VOTES));
						} else {
							mVoteCountView.setText(getString(R.string.vote_count_1,
									detailData.COUNT_VOTES));
						}
						mVoteCountView.setVisibility(View.VISIBLE);
					} else {
						mVoteCountView.setVisibility(View.INVISIBLE);
					}
					if (detailData.COUNT_REVIEWS > 1) {
						mReviewCountView.setText(getString(
								R.string.review_count, detailData.COUNT_REVIEWS));
					} else {
						mReviewCountView.setText(getString(
								R.string.review_count_1, detailData.COUNT_REVIEWS));
					}
					mReviewCountView.setVisibility(View.VISIBLE);
					if (mShowDeals) {
						if (detailData.COUNT_DEALS > 1) {
							mDealCountView.setText(getString(R.string.deal_count,
									detailData.COUNT_DEALS));
						} else {
							mDealCountView.setText(getString(R.string.deal_count_1,
									detailData.COUNT_DEALS));
						}
						mDealCountView.setVisibility(View.VISIBLE);
					}
					// Backdrop and logo load through AQuery. The logo view becomes visible only
					// when its callback runs, and it loads the URL again into mLogoView.
					AQuery aq = new AQuery(this);
					aq.id(mBackImageView).image(detailData.BACK_IMAGE, true,
							true, 0, 0, null, AQuery.FADE_IN, Float.MAX_VALUE);
					aq.id(mLogoView).image(detailData.LOGO, true, true, 0, 0,
							new BitmapAjaxCallback() {

								@Override
								protected void callback(String url,
										ImageView iv, Bitmap bm,
										AjaxStatus status) {
									aq.id(mLogoView).image(url, true, true, 0, 0,
											null, AQuery.FADE_IN,
											Float.MAX_VALUE);
									mLogoView.setVisibility(View.VISIBLE);
								}
							});
					if (null != mActionbar) {
						mActionbar.setTitle("");
					}
					// The share intent first gets the plain share sentence. If shortening
					// succeeds, onUrlShortened replaces it; if it fails, the plain sentence stays.
					setShareIntent(createShareData(detailData.MERCHANT));
					// try to shorten link
					new GoogleShortenAndroid(this).shortenUrlonGoogle(
							detailData.MERCHANT, "", detailData.SHARE, this);
					// Sends a GA "visited" hit here, and logEvent then sends its own GA and
					// Firebase events for the same visit.
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("MerchantDetail")
							.setAction(getString(R.string.ga_action_visited))
							.setLabel(mMerchantName).build());

					// GA and Firebase Analytics
					logEvent("Visited");
				}
			}
			break;
		case IFlowController.SUBSCRIBE_USER:
			// The status string decides the result. SUBSCRIBED and UNSUBSCRIBED update the flag,
			// and update the icon and show a toast only when the menu exists. Any other status or
			// missing data shows an error dialog tagged "Error".
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			STATUS_Data subscribeData = (STATUS_Data) requestResult
					.getRequestResponse();
			if (subscribeData != null
					&& "SUBSCRIBED".equalsIgnoreCase(subscribeData.STATUS)) {
				mSubscribe = "Y";
				if (mMenu != null) {
					mMenu.findItem(R.id.menu_item_fav).setIcon(R.drawable.heart);
					Toast.makeText(Merchant_Detail_Activity.this,
							getString(R.string.user_subscribed, mMerchantName),
							Toast.LENGTH_SHORT).show();
				}
			} else if (subscribeData != null
					&& "UNSUBSCRIBED".equalsIgnoreCase(subscribeData.STATUS)) {
				mSubscribe = "N";
				if (mMenu != null) {
					mMenu.findItem(R.id.menu_item_fav).setIcon(
							R.drawable.heart_outline);
					Toast.makeText(
							Merchant_Detail_Activity.this,
							getString(R.string.user_unsubscribed,
									mMerchantName), Toast.LENGTH_SHORT).show();
				}
			} else {
				AppDialog dialog = AppDialog.newInstance(this);
				dialog.setMessage(R.string.something_went_wrong_try_again);
				dialog.setPositiveButton(true);
				dialog.show(getFragmentManager(), "Error");
			}
			break;
		case IFlowController.PROMO_CODE:
			// The code is kept in mPromoCode for the clipboard copy in the "Shop" dialog; an empty
			// code still shows the dialog in its no-coupon form.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			PromoCodeData promoData = (PromoCodeData) requestResult
					.getRequestResponse();
			if (promoData != null) {
				mPromoCode = promoData.PROMO;
				showPromoCodeDialog(mPromoCode);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.something_went_wrong),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the deals card from the response. Each row shows the heading, a price or free
	 * label, and a button tagged with its index for onClick. Afterwards it sets the "more" link,
	 * the no-deals text, the booking message and the booking card's visibility.
	 */
	private void parseDeals(Merchant_Detail_Data detailData) {
		if (mDealsList != null && mDealsList.getChildCount() > 0) {
			mDealsList.removeAllViews();
		}
		if (mDeals != null && mDeals.size() > 0) {
			mDeals.clear();
		}
		mDealsLayout.setVisibility(View.VISIBLE);
		if (detailData.COUNT_DEALS > 0 && detailData.DEALS != null
				&& detailData.DEALS.size() > 0) {
			mDeals = detailData.DEALS;
			for (int i = 0; i < mDeals.size(); i++) {
				View dealLayoutView = getLayoutInflater().inflate(
						R.layout.merchant_deal_layout, null, false);
				TextView dealHeading = (TextView) dealLayoutView
						.findViewById(R.id.deal_heading_id);
				TextView priceTextView = (TextView) dealLayoutView
						.findViewById(R.id.deal_price_id);
				Button buyNowbtn = (Button) dealLayoutView
						.findViewById(R.id.buynow_btn);
				if (!TextUtils.isEmpty(mDeals.get(i).DEAL_HEADING)) {
					dealHeading.setText(mDeals.get(i).DEAL_HEADING.trim());
				}
				// The price appears only when nonzero and the type is neither FREE nor O, rounded
				// to a whole number; for example, 249.6 shows as 250. Every other deal shows the
				// free-coupon text.
				if (mDeals.get(i).BYNOW_PRICE != 0
						&& !"FREE".equalsIgnoreCase(mDeals.get(i).ISCLUBM)
						&& !"O".equalsIgnoreCase(mDeals.get(i).ISCLUBM)) {
					priceTextView.setText(getString(R.string.add_price_txt,
							String.valueOf(
									Math.round(mDeals.get(i).BYNOW_PRICE))));
				} else {
					priceTextView.setText(R.string.free_coupon_txt);
				}
				// Server button text wins. Without it, walk-in types read "view card" when
				// CCDVALID is set and "view coupon" otherwise, and other types hide the button.
				if (!TextUtils.isEmpty(mDeals.get(i).BUTTON_TEXT)) {
					buyNowbtn.setText(mDeals.get(i).BUTTON_TEXT);
				} else if ("W".equalsIgnoreCase(mDeals.get(i).ISCLUBM) ||
						"FMCG".equalsIgnoreCase(mDeals.get(i).ISCLUBM) ||
						"WM".equalsIgnoreCase(mDeals.get(i).ISCLUBM)) {
					if (TextUtils.isEmpty(mDeals.get(i).CCDVALID)) {
						buyNowbtn.setText(R.string.view_coupon);
					} else {
						buyNowbtn.setText(R.string.view_card);
					}
				} else {
					buyNowbtn.setVisibility(View.GONE);
				}
				buyNowbtn.setTag(i);
				buyNowbtn.setOnClickListener(this);
				mDealsList.addView(dealLayoutView);
			}
			// The "more" link appears when the server's deal count is larger than the number of
			// deals it sent.
			if (detailData.COUNT_DEALS > mDeals.size()) {
				mMoreDealsView.setVisibility(View.VISIBLE);
			} else {
				mMoreDealsView.setVisibility(View.GONE);
			}
			mNoDealsFoundView.setVisibility(View.GONE);
		} else {
			mMoreDealsView.setVisibility(View.GONE);
			mNoDealsFoundView.setVisibility(View.VISIBLE);
		}
		mBookingDetail.setText(detailData.COUNT_DEALS > 0 ? R.string.want_different_deal_msg
				: R.string.still_want_deal_msg);
		// Only these category codes show the booking card. The method never hides it again, so it
		// stays visible across reloads once shown.
		if ("1".equals(detailData.CATEGORY)
				|| "2".equals(detailData.CATEGORY)
				|| "8".equals(detailData.CATEGORY)
				|| "9".equals(detailData.CATEGORY)
				|| "10".equals(detailData.CATEGORY)
				|| "19".equals(detailData.CATEGORY)) {
			mBookingLayout.setVisibility(View.VISIBLE);
		}
	}

	private List<Merchant_Detail_Data.Reviews> mReviews;

	/**
	 * Inflates one row per review in mReviews, but only when the server's review count is
	 * positive. Each row holds the rating, user image, badge, name, counts, HTML review text,
	 * date, up to two photos and the outlet name. Afterwards the "more reviews" link is hidden
	 * when the count does not exceed the rows shown.
	 */
	private void parseReviews(int userReviewCount) {
		if (userReviewCount > 0) {
			for (int i = 0; i < mReviews.size(); i++) {
				// The index is copied into a final local so each photo's click listener opens that
				// review's own images.
				final int reviewIndex = i;
				View view = getLayoutInflater().inflate(
						R.layout.merchant_user_review, null, false);
				AQuery aq = new AQuery(view);
				RatingBar ratingBar = (RatingBar) view
						.findViewById(R.id.ratingbar);
				// RATE must parse as a float, or the row fails here.
				ratingBar.setRating(Float.parseFloat(mReviews.get(i).RATE));
				aq.id(view.findViewById(R.id.user_image_id)).image(
						mReviews.get(i).UIMG, true, true, 0, 0, null,
						AQuery.FADE_IN, Float.MAX_VALUE);
				if (!TextUtils.isEmpty(mReviews.get(i).BADGE_IMG)) {
					aq.id(view.findViewById(R.id.badge_img)).image(
							mReviews.get(i).BADGE_IMG, true, true, 0, 0, null,
							AQuery.FADE_IN, Float.MAX_VALUE);
				}

				((TextView) view.findViewById(R.id.name_txt_id))
						.setText(mReviews.get(i).UNAME);
				((TextView) view.findViewById(R.id.review_count_id)).setText(getString(
						R.string.review_text, mReviews.get(i).USEROPCNT));
				((TextView) view.findViewById(R.id.follow_count_id)).setText(getString(
						R.string.followers_text, mReviews.get(i).FOLLOWERSCNT));
				((TextView) view.findViewById(R.id.badge)).setText(
						mReviews.get(i).BADGE);
				TextView reviewTextView = (TextView) view
						.findViewById(R.id.description_id);
				reviewTextView.setText(Html.fromHtml(mReviews
						.get(i).REVIEW));
				((TextView) view.findViewById(R.id.date_id))
						.setText(mReviews.get(i).CREATEDON);

				final ImageView review_img_1 = (ImageView) view
						.findViewById(R.id.review_img_1);
				final ImageView review_img_2 = (ImageView) view
						.findViewById(R.id.review_img_2);
				if (!TextUtils.isEmpty(mReviews.get(i).IMG1)) {
					aq.id(review_img_1).image(mReviews.get(i).IMG1, true, true,
							0, 0, null, AQuery.FADE_IN, 1.0f);
					review_img_1.setVisibility(View.VISIBLE);
					// Tapping a photo opens the image explorer on this review's image list, built
					// at tap time, starting at item 0 for the first photo and 1 for the second.
					review_img_1.setOnClickListener(new View.OnClickListener() {
						int position = reviewIndex;

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Merchant_Detail_Activity.this,
									Image_Explorer_Activity.class);
							intent.putExtra("extra",
									getUserReviewImages(mReviews, position));
							intent.putExtra("position", 0);
							intent.putExtra("FROM", "URL");
							startActivity(intent);
						}
					});
				} else {
					review_img_1.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(mReviews.get(i).IMG2)) {
					aq.id(review_img_2).image(mReviews.get(i).IMG2, true, true,
							0, 0, null, AQuery.FADE_IN, 1.0f);
					review_img_2.setVisibility(View.VISIBLE);
					review_img_2.setOnClickListener(new View.OnClickListener() {
						final int position = reviewIndex;

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Merchant_Detail_Activity.this,
									Image_Explorer_Activity.class);
							intent.putExtra("extra",
									getUserReviewImages(mReviews, position));
							intent.putExtra("position", 1);
							intent.putExtra("FROM", "URL");
							startActivity(intent);
						}
					});
				} else {
					review_img_2.setVisibility(View.GONE);
				}
				TextView outletTv = (TextView) view.findViewById(R.id.outlet);
				if (!TextUtils.isEmpty(mReviews.get(i).LOCATIONNAME)) {
					outletTv.setVisibility(View.VISIBLE);
					outletTv.setText(mReviews.get(i).LOCATIONNAME);
				} else {
					outletTv.setVisibility(View.GONE);
				}
				mReviewsList.addView(view);
			}
		}
		// The count is the server total, so "more reviews" stays only when the server has more
		// than it sent.
		if (userReviewCount <= mReviews.size()) {
			mMoreReviewsView.setVisibility(View.GONE);
			mWriteReview.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Returns this review's IMG1 then IMG2, skipping empty ones, so the list holds 0, 1 or 2 URLs.
	 */
	private ArrayList<String> getUserReviewImages(
			List<Merchant_Detail_Data.Reviews> Dealimages, int position) {
		ArrayList<String> imageList = new ArrayList<String>();
		if (!TextUtils.isEmpty(Dealimages.get(position).IMG1)) {
			imageList.add(Dealimages.get(position).IMG1);
		}
		if (!TextUtils.isEmpty(Dealimages.get(position).IMG2)) {
			imageList.add(Dealimages.get(position).IMG2);
		}
		return imageList;
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	/**
	 * Only RESULT_OK results act. After a login (PROMO_CODE or 902), the home screen is flagged
	 * for refresh and the interrupted action resumes when a user id now exists. From the outlet
	 * picker (904), the chosen outlet and coordinates are stored, the event id is cleared and the
	 * details are reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PROMO_CODE:
				AppController.getInstance().setUpdateHomeScreen(true);
				mUserId = Preference_Manager.readString(this,
						"user_id", "");
				if (!TextUtils.isEmpty(mUserId)) {
					promoCode();
				}
				break;
			case 902:
				AppController.getInstance().setUpdateHomeScreen(true);
				mUserId = Preference_Manager.readString(this,
						"user_id", "");
				if (!TextUtils.isEmpty(mUserId)) {
					subscribeUserId();
				}
				break;
			case 904:
				OutletLocations.Location location = (OutletLocations.Location) data
						.getSerializableExtra("result");
				mOutletId = location.outletId;
				mLat = location.latitude;
				mLong = location.longitude;
				mEventId = "";
				getData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears old markers, then centres at zoom 12 with one marker. Coordinates that do not parse
	 * are only logged, and nothing happens while the map is not ready.
	 */
	private void setMapFunction(String Lat, String Long) {

		try {
			if (map != null) {
				map.clear();
				LatLng lat_lng = new LatLng(Double.parseDouble(Lat),
						Double.parseDouble(Long));
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
						lat_lng, 12);
				map.animateCamera(cameraUpdate);
				map.addMarker(new MarkerOptions().position(lat_lng)).setVisible(
						true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * MapView needs these lifecycle calls forwarded from its host to run and release its
	 * resources.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * Uses the full share sentence plus ": " as the text part, then fits it to the 140-character
	 * budget beside the short URL.
	 */
	@Override
	public void onUrlShortened(String originalUrl, String operationExtra,
			String shortenedUrl) {
		setShareIntent(createShareDataByShortUrl(createShareData(mMerchantName),
				shortenedUrl));
	}

	@Override
	public void onUrlShorteningFailed(GoogleShortenAndroid.UrlShortenerException exception) {
	}

	/**
	 * Gives the expandable list, which sits inside a scroll view, a fixed height that fits its
	 * content. It sums every group header, plus the children of each group that will be open once
	 * the pending toggle of group runs: open groups other than group, and group itself when it is
	 * closed. Group -1 measures the current state. Dividers add groupCount − 1 gaps, and a total
	 * under 10 px becomes 200.
	 */
	private void setListViewHeight(ExpandableListView listView, int group) {
		ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		for (int i = 0; i < listAdapter.getGroupCount(); i++) {
			View groupItem = listAdapter.getGroupView(i, false, null, listView);
			groupItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += groupItem.getMeasuredHeight();

			// Example: three 50 px headers, with group 1 closed and holding two 40 px children. A
			// tap on group 1 gives 150 + 80 plus two divider heights.
			if (((listView.isGroupExpanded(i)) && (i != group))
					|| ((!listView.isGroupExpanded(i)) && (i == group))) {
				for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
					View listItem = listAdapter.getChildView(i, j, false, null,
							listView);
					listItem.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
					totalHeight += listItem.getMeasuredHeight();

				}
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
		if (height < 10)
			height = 200;
		params.height = height;
		listView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Collapsed, it splits the timings on "||" and each entry at its first ':' into day and hours.
	 * It then shows the entry for today's weekday name in the default locale, or a "closed"
	 * message when that day is missing. Example: "Monday: 10-9||Tuesday: 11-8" on Monday shows
	 * "Monday: 10-9". Text without "||" is shown whole. Expanded, every entry goes on its own
	 * line.
	 */
	private void setTimings() {
		if (!mTimingExpanded || TextUtils.isEmpty(mTimings)) {
			String day = Calendar.getInstance().getDisplayName(
					Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
			int index = mTimings.indexOf("||");
			Hashtable<String, String> timig = new Hashtable<>();
			if (index != -1) {
				String[] timings = mTimings.split(Pattern.quote("||"));
				for (int i = 0; i < timings.length; i++) {
					int index1 = timings[i].indexOf(':');
					timig.put(timings[i].substring(0, index1), timings[i]
							.substring(index1 + 1).trim());
				}
				if (timig.containsKey(day)) {
					mTimingTv.setText(day + ": " + timig.get(day).toString());
				} else {
					mTimingTv.setText(getString(R.string.closed, day));
				}
			} else {
				mTimingTv.setText(!TextUtils.isEmpty(mTimings) ? mTimings
						.replace("||", "\n") : "");
			}
		} else {
			mTimingTv.setText(mTimings.replace("||", "\n"));
		}
	}

	// Firebase Analytics Log Event
	private void logEvent(String string) {
		Bundle bundle = new Bundle();
		bundle.putString("name", mMerchantName);
		bundle.putString("action", string);
		mAnalytics.logEvent("MerchantDetail", bundle);
		// GA
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("MerchantDetail").setAction(string)
				.setLabel(mMerchantName).build());
	}

	/**
	 * Backs the rate card list. Groups are the SubMenu entries of the selected tab, and children
	 * are their INNERVALUES. setData only swaps the list, so callers follow it with
	 * notifyDataSetChanged.
	 */
	public class RateCardListAdapter extends BaseExpandableListAdapter {
		ArrayList<SubMenu> mList;
		private LayoutInflater mInflater;

		public RateCardListAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(ArrayList<SubMenu> list) {
			this.mList = list;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children exist only for groups with INNERVALUES; getChildrenCount keeps the list
			// from asking for others.
			return mList.get(groupPosition).INNERVALUES.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Views are recycled through the holder kept in the tag, so every field is set again
			// on each call.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.rate_card_item,
						parent, false);
				holder.mNameView = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.mPriceView = (TextView) convertView
						.findViewById(R.id.item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RateCardItem item = (RateCardItem) getChild(groupPosition,
					childPosition);
			holder.mNameView.setText(item.NAME);
			try {
				// An empty price counts as 0 and is still formatted, using the raw PRICE text. A
				// negative price shows blank. A price that is not an integer throws, and the
				// exception is ignored.
				int price = !TextUtils.isEmpty(item.PRICE) ? Integer
						.valueOf(item.PRICE) : 0;
				holder.mPriceView.setText(price < 0 ? "" : getString(
						R.string.add_price_txt, item.PRICE));
			} catch (Exception e) {
				holder.mPriceView.setText("");
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mList.get(groupPosition).INNERVALUES != null
					? mList.get(groupPosition).INNERVALUES.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.rate_card_group_item,
						parent, false);
				holder.mNameView = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.mPriceView = (TextView) convertView
						.findViewById(R.id.group_price);
				holder.mIndicatorView = (ImageView) convertView
						.findViewById(R.id.indicator);
				holder.mLayout = (RelativeLayout) convertView
						.findViewById(R.id.group_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SubMenu subMenu = (SubMenu) getGroup(groupPosition);
			holder.mNameView.setText(subMenu.TEXT);
			// A group with no inner values is a priced leaf row: it shows its price and the item
			// background. A group with values shows a plus or minus indicator by expand state and
			// the group background.
			if (subMenu.INNERVALUES == null || subMenu.INNERVALUES.size() == 0) {
				try {
					int price = !TextUtils.isEmpty(subMenu.PRICE) ? Integer
							.valueOf(subMenu.PRICE) : 0;
					holder.mPriceView.setText(price < 0 ? "" : getString(
							R.string.add_price_txt, subMenu.PRICE));
				} catch (Exception e) {
					holder.mPriceView.setText("");
				}
				holder.mPriceView.setVisibility(View.VISIBLE);
				holder.mIndicatorView.setVisibility(View.GONE);
				holder.mLayout.setBackgroundColor(getResources().getColor(
						R.color.rate_card_item));
			} else {
				holder.mIndicatorView
						.setImageResource(isExpanded ? R.drawable.minus
								: R.drawable.plus);
				holder.mIndicatorView.setVisibility(View.VISIBLE);
				holder.mPriceView.setVisibility(View.GONE);
				holder.mLayout.setBackgroundColor(getResources().getColor(
						R.color.rate_card_group));
			}
			return convertView;
		}

		/**
		 * Ids are the positions themselves, so they stay stable only while the list is unchanged;
		 * each tab switch resets the list.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Caches the row's views. Child rows fill only the name and price fields.
		 */
		private class ViewHolder {
			public TextView mNameView;
			public TextView mPriceView;
			public ImageView mIndicatorView;
			public RelativeLayout mLayout;
		}
	}
}
