/*
 * Shows one cashback deal: it requests the deal's detail by the event id it was started with, then
 * fills the header, price, image slider, three HTML sections and share text from the first
 * returned record. It also records the deal in the recent-deals table and slides the action button
 * in. The button's route depends on the record's ISCLUBM code and leads to an appointment dialog,
 * the cart, an immediate booking, or a bill-scan flow. The bill-scan flow is chained through
 * onActivityResult across info, camera, selection and submission screens, with a camera and
 * storage permission check before the camera step. mDealDetailList is filled by the detail
 * response and then read by the click handlers. currentPage is shared between the slider's
 * auto-advance timer and the page listener.
 */
package com.elranor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.AccordionTransformer;
import com.elranor.customviews.CirclePageIndicator;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Deals_Detail_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.GoogleShortenAndroid;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives request progress and results through IFlowUI, slider page changes from the indicator,
 * clicks on the review link and action button, and the outcome of URL shortening.
 */
public class Cashback_Deal_Detail_Activity extends AppCompatActivity
        implements
        IFlowUI,ViewPager.OnPageChangeListener,View.OnClickListener,GoogleShortenAndroid.GoogleUrlShortenerListener
{
    /**
     * Used when no user_id is stored; a successful login only flags the home screen for refresh
     * and does not resume the tapped action.
     */
    private static final int LOGIN_REQUEST_CODE = 601;
    private TextView mHeading,mShortDetails,mErrorTxt;
    private TextView mUserReview,mPrice,mCBTxtView;
    private ScrollView mScroll;
    private RelativeLayout mRelLayout;
    private ProgressBar mProgress;
    private Button mBuyNowButton;
    /**
     * Read from the "key" extra; sent as EVT and eventid, used as the recent-deal key, and passed
     * on to the cart and camera screens.
     */
    private String mEventId;
    /**
     * Starts empty and is replaced by a fixed-size list over the response array; every handler
     * reads only element 0.
     */
    List<Deals_Detail_Data> mDealDetailList = new ArrayList<>();
    ShareActionProvider mShareActionProvider;
    private WebView mHighLightsWebView,mDealTermsWebView,mDealDetailWebView;
    private LinearLayout mWebLayout;
    private TextView mMerchantDetails;
    /**
     * Request codes 505 to 508 chain the bill-scan screens in order: info, camera, selection,
     * submission.
     */
    private static final int CASHBACK_INFO_REQUEST_CODE = 505;
    private static final int CASHBACK_CAMERA_REQUEST_CODE = 506;
    private static final int CASHBACK_SELECTION_REQUEST_CODE = 507;
    private static final int CASHBACK_SUBMISSION_REQUEST_CODE = 508;
    private Tracker mTracker;
    /**
     * Taken from the "position" extra (default -1) and only forwarded to the camera screen.
     */
    private int selectedPositon;
    private View mLayout;

    private ViewPager mPager;
    private DealDetailPagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;
    /**
     * Set by enableAutoTimer. Both the timer tick and onPageSelected change currentPage, and both
     * run on the main thread.
     */
    int NUM_PAGES;
    int currentPage = 0;
    /**
     * Created in enableAutoTimer and cancelled in onDestroy.
     */
    Timer swipeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cashback_deal_detail_activity);

//*************************************************** tool bar*****************************

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        mLayout = (View) findViewById(R.id.main_layout);
        mHeading = (TextView) findViewById(R.id.deal_heading_txt_id);
        mShortDetails = (TextView) findViewById(R.id.deal_detail_txt_id);
        mErrorTxt = (TextView) findViewById(R.id.error_txtview);
        mUserReview = (TextView) findViewById(R.id.view_user_review_id);
        mPrice = (TextView) findViewById(R.id.price_id);
        mCBTxtView = (TextView) findViewById(R.id.cashback_txt_id);

        mUserReview.setOnClickListener(this);

        mProgress = (ProgressBar) findViewById(R.id.progress_id);

        mBuyNowButton = (Button) findViewById(R.id.buy_now_button);
        mBuyNowButton.setOnClickListener(this);


        mWebLayout = (LinearLayout) findViewById(R.id.webLayout);

        mHighLightsWebView = (WebView) findViewById(R.id.highlights_webview);
        mDealTermsWebView = (WebView) findViewById(R.id.deal_terms_webview);
        mDealDetailWebView = (WebView) findViewById(R.id.deal_detail_webview);

        mMerchantDetails = (TextView) findViewById(R.id.deal_details_tv);
        mScroll = (ScrollView) findViewById(R.id.deal_detail_scroll);
        mRelLayout = (RelativeLayout) findViewById(R.id.price_layout);

        mPager = (ViewPager) findViewById(R.id.viewpager_id);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // The activity's page listener is registered on the indicator, not directly on the pager.
        mIndicator.setOnPageChangeListener(this);

        setSliderIndicatorProperties();

        Intent intent = getIntent();

        // Both extras are read once here; later steps reuse the stored fields rather than the
        // intent.
        mEventId = intent.getStringExtra("key");
        selectedPositon = intent.getIntExtra("position",-1);

        mTracker = AppController.getInstance().getTracker(Cashback_Deal_Detail_Activity.this, AppController.TrackerName.GLOBAL_TRACKER);

        // Only the request is sent here; every view that depends on the deal is filled in
        // onOperationEnded.
        getDealDetail();

    }

    /**
     * Passes this activity as both context and IFlowUI, so the controller reports back through
     * onOperationStarted and onOperationEnded with GET_DEAL_DETAIL. USERID is sent empty and EVT
     * carries the event id.
     */
    public void getDealDetail() {

        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putString("USERID", "");
        bundle.putString("EVT", mEventId);

        // 9: deal detail request
        new RequestFlowController(this, this).requestFlow(IFlowController.GET_DEAL_DETAIL, bundle);
    }

    /**
     * Books the deal for the given date string. Both callers build it as year-month-day
     * hour:minute:00 without zero padding, so month 3, day 2, 9:05 reads "-3-2 9:5:00". The stored
     * user and city ids default to empty strings when absent.
     */
    public void bookAnAppointmentApiCall(String date) {

        String userId = Preference_Manager.readString(this,"user_id","");
        String cityId = Preference_Manager.readString(this,"CITYID","");

        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putString("sessionuserid", userId);
        bundle.putString("date", date);
        bundle.putString("sessioncityid", cityId);
        bundle.putString("eventid", mEventId);
        bundle.putString("apptype", "ANDROIDAPP");

        // 38: book appointment request
        new RequestFlowController(Cashback_Deal_Detail_Activity.this, Cashback_Deal_Detail_Activity.this).requestFlow(IFlowController.BOOK_APPOINTMENT_CALL, bundle);
    }

    @Override
    public void onOperationStarted(int requestCode) {
        // Shown for every request type and hidden again at the start of onOperationEnded.
        mProgress.setVisibility(View.VISIBLE);

    }

    @Override
    public void onOperationEnded(int requestCode, RequestResult result) {
        // Hidden before the switch, so the spinner clears even for failed requests or unhandled
        // request codes.
        mProgress.setVisibility(View.GONE);

        switch (requestCode)
        {
            // deal detail request
            case IFlowController.GET_DEAL_DETAIL:

                if (result != null && !result.isRequestFailed()) {

                    // A successful result whose payload is null falls through to the generic error
                    // message below.
                    final Deals_Detail_Data[] details = (Deals_Detail_Data[]) result.getRequestResponse();

                    if (details != null) {

                        mScroll.setVisibility(View.VISIBLE);
                        // Makes the content visible before it is filled, so the fields appear as
                        // they are set.
                        mDealDetailList = Arrays.asList(details);

                        // Only the first record drives the screen and the later click handlers.
                        Deals_Detail_Data deals_detail_data = mDealDetailList.get(0);

                        // Every code except CBN shows the cashback label and right-aligns the
                        // price layout.
                        if (!deals_detail_data.ISCLUBM.equalsIgnoreCase("CBN")) {
                            mCBTxtView.setVisibility(View.VISIBLE);
                            mRelLayout.setGravity(Gravity.RIGHT);
                        }

                        setTitle(Utils.removeBackSlash(deals_detail_data.MER_NAME));
                        mHeading.setText(Utils.removeBackSlash(deals_detail_data.MER_NAME));

                        // Label by code: FREE gives book appointment; Y, N and CBN give buy now;
                        // FMCG and CBG give scan bill. Any other code, CBF included, gets the
                        // expired label. A non-empty BUTTONTEXT then overrides whichever label was
                        // chosen.
                        if (deals_detail_data.ISCLUBM.equals("FREE")) {
                            mBuyNowButton.setText(R.string.book_appointment);
                        } else if (deals_detail_data.ISCLUBM.equals("Y") || deals_detail_data.ISCLUBM.equals("N") || deals_detail_data.ISCLUBM.equals("CBN")) {
                            mBuyNowButton.setText(R.string.buy_now_txt);
                        } else if (deals_detail_data.ISCLUBM.equals("FMCG") || deals_detail_data.ISCLUBM.equals("CBG")) {
                            mBuyNowButton.setText(R.string.scan_bill_txt);
                        } else {
                            mBuyNowButton.setText(R.string.expire_deal_txt);
                        }

                        if (!TextUtils.isEmpty(deals_detail_data.BUTTONTEXT)) {
                            mBuyNowButton.setText(deals_detail_data.BUTTONTEXT);
                        }

                        mShortDetails.setText(deals_detail_data.DEAL_HEADING);

                        mPrice.setText(getString(R.string.add_price_txt, deals_detail_data.GRAND_TOTAL));

                        // Keeps IMG_URL up to and including its first underscore, so
                        // ".../deal_3.jpg" becomes ".../deal_" and the thumbnail is
                        // ".../deal_1.jpg". With no underscore, indexOf gives -1, the prefix is
                        // empty and the result is just "1.jpg".
                        String startStr = deals_detail_data.IMG_URL.substring(0, deals_detail_data.IMG_URL.indexOf("_") + 1);

                        String image = startStr + "1" + ".jpg";

                        ElraNorDBHelper dbHelper = ElraNorDBHelper.getInstance(this);

                        // Inserts the deal only when the table is empty or DealAlreadyExist
                        // returns 0 for this event, so revisiting a deal adds no duplicate row.
                        if (dbHelper.getRecentDealsCount() == 0)
                            dbHelper.AddRecentDeal(mEventId, null, null, Utils.removeBackSlash(deals_detail_data.MER_NAME), image, null, deals_detail_data.DEAL_HEADING.trim(), deals_detail_data.GRAND_TOTAL, deals_detail_data.ISCLUBM);
                        else if (dbHelper.DealAlreadyExist(mEventId) == 0)
                            dbHelper.AddRecentDeal(mEventId, null, null, Utils.removeBackSlash(deals_detail_data.MER_NAME), image, null, deals_detail_data.DEAL_HEADING.trim(), deals_detail_data.GRAND_TOTAL, deals_detail_data.ISCLUBM);

                        // IMAGESHOW is the page count as a string; the adapter derives every page
                        // URL from IMG_URL.
                        mPagerAdapter = new DealDetailPagerAdapter(this, deals_detail_data.IMG_URL, deals_detail_data.IMAGESHOW);
                        mPager.setAdapter(mPagerAdapter);
                        // Passing true for the transformer draws pages in reverse order.
                        mPager.setPageTransformer(true, new AccordionTransformer());
                        mIndicator.setViewPager(mPager);
                        // Uses the adapter's page count, which stays 0 for a null or empty
                        // IMAGESHOW.
                        enableAutoTimer(mPagerAdapter.getCount());

                        // A null base URL means relative links and images in the HTML resolve
                        // against no site.
                        mHighLightsWebView.loadDataWithBaseURL(null, deals_detail_data.DEAL_DESC_HIGHLIGHT, "text/html", "UTF-8", null);
                        mDealTermsWebView.loadDataWithBaseURL(null, deals_detail_data.DEAL_DESC_TERMS, "text/html", "UTF-8", null);
                        mDealDetailWebView.loadDataWithBaseURL(null, deals_detail_data.DEAL_DESC_WEB, "text/html", "UTF-8", null);

                        mWebLayout.setVisibility(View.VISIBLE);

                        mMerchantDetails.setText(getString(R.string.merchant_deal_details_txt, Utils.removeBackSlash(deals_detail_data.MER_NAME)));
                        // Sets a first share text from the template. It is replaced if shortening
                        // succeeds, and it is dropped if the options menu has not yet supplied the
                        // provider.
                        setShareIntent(createShareData(deals_detail_data.MER_NAME, deals_detail_data.DEAL_HEADING));

                        GoogleShortenAndroid gs = new GoogleShortenAndroid(this);
                        // The shortener reports back through onUrlShortened or
                        // onUrlShorteningFailed.
                        gs.shortenUrlonGoogle(deals_detail_data.MER_NAME,deals_detail_data.DEAL_HEADING,deals_detail_data.WEBURL,this);

                        if (mDealDetailList.get(0) != null) {
                            mUserReview.setVisibility(View.VISIBLE);
                            // The action button is revealed 500 ms later by the runnable, with its
                            // slide-up animation.
                            new android.os.Handler().postDelayed(runnable,500);
                        }

                        // Records a visited event labelled with the merchant name and the deal's
                        // EVENT value.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("CashbackDealDetail")
                                .setAction(getString(R.string.ga_action_visited))
                                .setLabel(mDealDetailList.get(0).MER_NAME + ": " + deals_detail_data.EVENT)
                                .build());

                    } else {
                        mErrorTxt.setText(R.string.something_went_wrong);
                        mErrorTxt.setVisibility(View.VISIBLE);
                        mScroll.setVisibility(View.INVISIBLE);
                    }


                } else {

                    // Volley error types pick the message; a null result or any other error shows
                    // the generic text. The content is hidden either way.
                    if (result != null && result.getError() instanceof NoConnectionError)
                        mErrorTxt.setText(R.string.no_connection);
                    else if (result != null && result.getError() instanceof TimeoutError)
                        mErrorTxt.setText(R.string.timeout_error);
                    else
                        mErrorTxt.setText(R.string.something_went_wrong);

                    mErrorTxt.setVisibility(View.VISIBLE);
                    mScroll.setVisibility(View.INVISIBLE);
                }

                break;

            // book appointment request
            case IFlowController.BOOK_APPOINTMENT_CALL:

                if (result != null && !result.isRequestFailed()) {

                    // Only a response whose first entry has a MSG produces feedback. Any other
                    // outcome, including a failed request, shows nothing.
                    final com.elranor.model.FreeCoupon[] statusData = (com.elranor.model.FreeCoupon[]) result.getRequestResponse();

                    if (statusData != null && statusData.length > 0 && statusData[0].MSG != null)
                    {
                        new AlertDialog.Builder(this)
                                .setMessage(statusData[0].MSG).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Confirming opens the cashback deal list at position 1 without
                                // finishing this screen.
                                Intent mDealActivity = new Intent(Cashback_Deal_Detail_Activity.this, Cashback_Deal_Activity.class);
                                mDealActivity.putExtra("position", 1);
                                startActivity(mDealActivity);

                            } }).show();
                    }

                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.deal_detail_action_bar, menu);

        // locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        return super.onCreateOptionsMenu(menu);
    }

    // Call to update the share intent
    private void setShareIntent(String shareText) {
        // A plain-text ACTION_SEND intent carrying only the share text.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    private String createShareData(String merchantName, String dealHeading) {

        // The budget is 140 minus the length of the unformatted template string. With a
        // 40-character template the budget is 100, and a 120-character "merchant: heading" is cut
        // to 98 characters plus "..".
        int maxLength = 140 - getString(R.string.share_text).length();
        String text = merchantName + ": " + dealHeading;

        if (text.length() > maxLength)
            text = text.substring(0, maxLength - 2) + "..";

        // The possibly shortened text is formatted into the share_text template.
        return getString(R.string.share_text, text);
    }

    private String createShareDataByShortUrl(String merchantName, String dealHeading, String shortUrl) {

        // The budget is 140 minus the short URL's length. With a 20-character URL, text longer
        // than 120 is cut to 118 characters plus "..", then a space and the URL are appended.
        int maxLength = 140 - shortUrl.length();
        String text = merchantName + ": " + dealHeading;

        if (text.length() > maxLength)
            text = text.substring(0, maxLength - 2) + "..";

        return text + " " + shortUrl;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:

                // Up just finishes this screen rather than navigating to a parent.
                finish();
                return true;

            case R.id.search_btn:

                Intent searchScreen  = new Intent(this,SearchResultScreen.class);
                startActivity(searchScreen);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // Makes the button visible first so the slide-up animation, with an overshoot at the
            // end, plays on a visible view.
            mBuyNowButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(Cashback_Deal_Detail_Activity.this, R.anim.slide_up);
            animation.setInterpolator(AnimationUtils.loadInterpolator(Cashback_Deal_Detail_Activity.this,android.R.anim.overshoot_interpolator));
            mBuyNowButton.startAnimation(animation);
        }
    };

    /**
     * Builds one page per image. The count is parsed from the image-number string, and each page
     * loads the URL formed by the shared prefix plus its 1-based index.
     */
    public class DealDetailPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        AQuery aq;
        int count;
        String firstImage;

        public DealDetailPagerAdapter(Context context, String firstImage,String imageNum) {

            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            aq = new AQuery(context);
            this.firstImage = firstImage;
            // A null or empty count string leaves count at 0, so the slider has no pages. A
            // non-numeric string makes Integer.valueOf throw.
            if (imageNum != null && !imageNum.equals("")) {
                count = Integer.valueOf(imageNum);
            }
        }

        @Override
        public int getCount() {

            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Pages are matched by identity with the inflated root, which the cast here and in
            // destroyItem require to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = inflater.inflate(R.layout.slider_image_layout, container, false);

            ImageView imgView = (ImageView) itemView.findViewById(R.id.slider_item);

            String startStr = firstImage.substring(0, firstImage.indexOf("_") + 1);

            // Position 0 loads "prefix1.jpg" and position 2 loads "prefix3.jpg", matching the
            // 1-based numbering of the thumbnail above.
            String image = startStr + (position + 1) + ".jpg";

            // Memory and file caching are on, the image fades in only when fetched from the
            // network, and the aspect ratio is preserved.
            aq.id(imgView).image(image, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);

            // The page must be added to the container here, because the pager only gets back the
            // object returned.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Sizes are given in dp and scaled by density. On a density-2 screen, the 5 dp radius is 10 px
     * and the 1 dp stroke is 2 px. Unselected circles use a fully transparent fill colour.
     */
    public void setSliderIndicatorProperties() {
        final float density = getResources().getDisplayMetrics().density;

        mIndicator.setBackgroundColor(0xFFFFFFFF);
        mIndicator.setRadius(5 * density);
        mIndicator.setPageColor(0x000000FF);
        mIndicator.setFillColor(getResources().getColor(R.color.elranor_pink));
        mIndicator.setStrokeColor(0xFFCCCCCC);
        mIndicator.setStrokeWidth(1 * density);
    }

    /**
     * The first tick comes after 2 s and ticks repeat every 2 s on a Timer thread. Each tick is
     * posted to the UI thread, because the pager may only be changed there.
     */
    public void enableAutoTimer(int imageNum) {
        NUM_PAGES = imageNum;

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Wraps to the first page once the counter reaches the page count. With 3
                        // pages the ticks show 0, 1, 2, 0, and so on.
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        // The current value goes to the pager and only then advances, so the
                        // next tick goes one page further on.
                        mPager.setCurrentItem(currentPage, true);
                        currentPage++;
                    }
                });


            }
        }, 2000, 2000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // After a manual swipe, the next automatic tick moves on from the page the user chose.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.view_user_review_id:

                Intent reviewIntent = new Intent(this, UserReview_Activity.class);
                // The review screen gets the merchant name, OMID, merchant id, location number and
                // short URL from the first record.
                reviewIntent.putExtra("name", Utils.removeBackSlash(mDealDetailList.get(0).MER_NAME));
                reviewIntent.putExtra("key", mDealDetailList.get(0).OMID);
                reviewIntent.putExtra("merchantId", mDealDetailList.get(0).MERCHANT_ID);
                reviewIntent.putExtra("number", mDealDetailList.get(0).LOCATION_NO);
                reviewIntent.putExtra("shortUrl", mDealDetailList.get(0).SHORT_URL);
                startActivity(reviewIntent);
                break;

            case R.id.buy_now_button:

                // A deal with IS_LIVE "0" just closes this screen, whatever its label says.
                if (mDealDetailList.get(0).IS_LIVE.equals("0")) {
                    finish();
                } else {

                    String userId = Preference_Manager.readString(this, "user_id", "");

                    if (TextUtils.isEmpty(userId)) {

                        // Users without a stored user_id are sent to login, and the tapped action
                        // is not replayed afterwards.
                        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);

                    } else {

                        // Routing by code: FREE opens the date and time dialog, and Y, N and CBN
                        // go to the cart. CBF books immediately for the current time. Every other
                        // code starts the bill-scan flow and logs a scan event.
                        if (mDealDetailList.get(0).ISCLUBM.equals("FREE")) {
                            showAppointmentDialog();
                        } else if (mDealDetailList.get(0).ISCLUBM.equals("Y") || mDealDetailList.get(0).ISCLUBM.equals("N") || mDealDetailList.get(0).ISCLUBM.equals("CBN")) {

                            Intent cartActivity = new Intent(this, com.elranor.cart.CartActivity.class);
                            cartActivity.putExtra("key", mEventId);
                            startActivity(cartActivity);

                        } else if(mDealDetailList.get(0).ISCLUBM.equals("CBF"))
                        {
                            Calendar calendar = Calendar.getInstance();
                            // Builds the current local time in the same unpadded format as the
                            // dialog, with seconds fixed at 00.
                            String cblSelectedDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":00";
                            bookAnAppointmentApiCall(cblSelectedDate);
                        } else {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("CashbackDealDetail")
                                    .setAction(getString(R.string.ga_action_scan))
                                    .setLabel(mDealDetailList.get(0).MER_NAME + ": " + mDealDetailList.get(0).EVENT)
                                    .build());
                            // The info screen must return RESULT_OK for the chain to move on to
                            // the camera.
                            startActivityForResult(new Intent(this, Cashback_Info_Activity.class), CASHBACK_INFO_REQUEST_CODE);
                        }
                    }
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera opens here only when checks 201 and 202 both pass. Otherwise the flow
        // continues from onRequestPermissionsResult.
        if (requestCode == CASHBACK_INFO_REQUEST_CODE && resultCode == RESULT_OK) {

            // 201: camera permission, 202: storage permission
            if (new MyPermission(this).checkPermission(201) && new MyPermission(this).checkPermission(202))
                moveToCameraScreen();

        } else if (requestCode == CASHBACK_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {

            // Forwards the position, event id and image list returned by the camera screen to the
            // selection screen. This needs a non-null data intent.
            Intent pictureIntent = new Intent(this, Cashback_Selection_Activity.class);
            pictureIntent.putExtra("position", data.getIntExtra("position", -1));
            pictureIntent.putExtra("eventid", data.getStringExtra("eventid"));
            pictureIntent.putExtra("imagelist", data.getSerializableExtra("imagelist"));
            startActivityForResult(pictureIntent,CASHBACK_SELECTION_REQUEST_CODE);

        } else if (requestCode == CASHBACK_SELECTION_REQUEST_CODE && resultCode == RESULT_OK) {

            Intent finalIntent = new Intent(this, Cashback_Submission_Msg_Activity.class);
            startActivityForResult(finalIntent, CASHBACK_SUBMISSION_REQUEST_CODE);

        } else if (requestCode == CASHBACK_SUBMISSION_REQUEST_CODE) {

            // Runs for any submission result code and shows My Deals, keyed by the cashback label
            // text.
            Intent myDeal = new Intent(this, My_Deals_Activity.class);
            myDeal.putExtra("key", getString(R.string.my_cashback_txt));
            startActivity(myDeal);

        } else if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK)
            AppController.getInstance().setUpdateHomeScreen(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as when the request is interrupted, is ignored.
        if (permissions.length == 0) {
            return;
        }

        // Only the first permission of the request is checked. When camera (201) is granted,
        // storage is still checked before opening the camera. When storage (202) is granted, the
        // camera opens directly.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // camera permission
                case 201:
                    if (new MyPermission(this).checkPermission(202))
                        moveToCameraScreen();
                    break;

                // storage permission
                case 202:
                    moveToCameraScreen();
                    break;
            }
        } else {
            // A denial shows a snackbar on the main layout with a route to the app settings,
            // worded for whichever permission was refused.
            switch (requestCode) {
                case 201:
                    Utils.showSettingSnackBar(this, mLayout, R.string.camera_permission_msg);
                    break;

                case 202:
                    Utils.showSettingSnackBar(this, mLayout, R.string.storage_permission_msg);
                    break;
            }
        }
    }

    private void moveToCameraScreen()
    {
        Intent cameraIntent = new Intent(this, Camera_Preview_Activity.class);
        // The camera screen receives the launch position and event id, and its RESULT_OK leads to
        // the selection step.
        cameraIntent.putExtra("position",selectedPositon);
        cameraIntent.putExtra("eventid",mEventId);
        startActivityForResult(cameraIntent,CASHBACK_CAMERA_REQUEST_CODE);
    }

    public void showAppointmentDialog() {

        // Appointment date and time dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.book_appointment_activity, null);

        final DatePicker mDatePicker = (DatePicker) dialogView.findViewById(R.id.datepicker);

        final TimePicker mTImePicker = (TimePicker) dialogView.findViewById(R.id.timepicker);

        // Setting the minimum one second in the past keeps today selectable while blocking earlier
        // days.
        mDatePicker.setMinDate(System.currentTimeMillis() - 1000);

        builder.setView(dialogView);
        // Not cancelable, so the dialog closes only through Ok or Cancel.
        builder.setCancelable(false);
        builder.setTitle(R.string.book_appointment);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        int year = mDatePicker.getYear();
                        // DatePicker months are 0-based, so one is added. The TimePicker hour
                        // comes back in 24-hour form.
                        int month = mDatePicker.getMonth() + 1;
                        int day = mDatePicker.getDayOfMonth();

                        String hours = String.valueOf(mTImePicker.getCurrentHour());
                        String min = String.valueOf(mTImePicker.getCurrentMinute());
                        String selectedDate = year + "-" + month + "-" + day + " " + hours + ":" + min + ":00";

                        // Books straight away with the chosen values; the result is handled under
                        // BOOK_APPOINTMENT_CALL.
                        bookAnAppointmentApiCall(selectedDate);

                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onUrlShortened(String merchantName, String dealHeading, String shortUrl) {

       // Replaces the template share text with "merchant: heading" plus the short URL, cut to fit.
       setShareIntent(createShareDataByShortUrl(merchantName,dealHeading,shortUrl));
    }

    /**
     * On failure, the share text set when the detail loaded stays in place.
     */
    @Override
    public void onUrlShorteningFailed(GoogleShortenAndroid.UrlShortenerException err) {

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its ticks no longer post pager changes to a destroyed activity.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {


    }
    /**
     * Waits until the given view is about to draw, then removes the listener so it runs once. On
     * API 21 and above it starts the postponed enter transition. Returning true lets the pending
     * draw go ahead.
     */
    private void scheduleStartPostponedTransition(final View sharedElement) {
        sharedElement.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        sharedElement.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (Build.VERSION.SDK_INT >= 21) {
                            startPostponedEnterTransition();
                        }
                        return true;
                    }
                });
    }



}
