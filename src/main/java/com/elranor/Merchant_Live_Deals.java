/*
 * Shows one merchant's live deals in a paged list and handles each deal's action button. onCreate
 * reads the merchant's identity from the intent extras and asks RequestFlowController for the
 * first page; the answer comes back in onOperationEnded, which appends to mDeals and refreshes the
 * inner adapter. Scrolling to the end asks for the next page unless a request is already running
 * or the last page has been seen. A button tap branches on the deal's ISCLUBM value to a card or
 * coupon dialog, a promo-code request (with sign-in first if needed) or a detail screen. The promo
 * dialog's positive button copies the code and opens the deal's website.
 */
package com.elranor;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elranor.adapters.CardListDialogAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Merchant_Detail_Data;
import com.elranor.model.PromoCodeData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * this class contains list of live deals of the particular merchant
 */
public class Merchant_Live_Deals extends AppCompatActivity implements
        IFlowUI, View.OnClickListener, AbsListView.OnScrollListener, AppDialog.AppDialogListener {
    private NetworkImageView mLogoImgView;

    private ImageLoader mImageLoader;

    private TextView mNameTxtView;

    private Merchant_Live_Deal_Adapter mAdapter;

    private ProgressDialog mProgressDialog;

    private RequestFlowController mRequestFlowController;

    /**
     * Request code for the login activity started from onClick and checked in onActivityResult. It
     * is distinct from IFlowController.PROMO_CODE, which identifies the network operation.
     */
    private final int PROMO_CODE = 2;

    private String mMMID;

    private String mOutletId;

    private String mUserId;

    private String mMerchantName;

    private String logoUrl;

    private ListView listView;

    private TextView mErrorView;

    /**
     * Holds every page received so far, since onOperationEnded only appends to it. The adapter
     * reads this list directly, so it must change only before notifyDataSetChanged.
     */
    private List<Merchant_Detail_Data.LiveDeals> mDeals = new ArrayList<Merchant_Detail_Data.LiveDeals>();

    //These variables are used for pagination logic.
    public int startingNumber = 0;
    public int endNumber = AppConstants.SEARCH_RESULT_LIMIT;
    /**
     * Set once a short, empty or failed page arrives. After that onScroll never asks for more.
     */
    public boolean stopLoadingData = false;
    /**
     * True from getData until the detail response arrives, so onScroll cannot start a second
     * request for the same page.
     */
    public boolean isLoading = false;

    private String mEventId;
    private String mPromoCode;
    private String mURL;
    /**
     * Both dialog kinds report back through the same onClick(DialogInterface, int, String), which
     * tells them apart by their tag.
     */
    private AppDialog mDialog;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_live_deals_activity);
        Toolbar toolbar = (Toolbar)findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        mLogoImgView = (NetworkImageView)findViewById(R.id.icon);
        mImageLoader = AppController.getInstance().getImageLoader();
        mNameTxtView = (TextView) findViewById(R.id.name);

        mRequestFlowController = new RequestFlowController(this, this);
        listView = (ListView) findViewById(R.id.list_deals);
        listView.setOnScrollListener(this);
        mAdapter = new Merchant_Live_Deal_Adapter();
        listView.setAdapter(mAdapter);
        mErrorView = (TextView) findViewById(R.id.error_txtview);

        // getExtras() is dereferenced without a check, so this screen must be started with an
        // extras bundle.
        mMMID = getIntent().getExtras().getString("MMID");
        mOutletId = getIntent().getExtras().getString("OUTLETID");
        mEventId = getIntent().getExtras().getString("eventid");
        mMerchantName = getIntent().getExtras().getString("name");
        if (!TextUtils.isEmpty(mMerchantName)) {
            mNameTxtView.setText(mMerchantName);
        } else {
            mNameTxtView.setVisibility(View.GONE);
        }
        logoUrl = getIntent().getExtras().getString("logo");
        if (!TextUtils.isEmpty(logoUrl)) {
            mLogoImgView.setImageUrl(logoUrl, mImageLoader);
        } else {
            mLogoImgView.setVisibility(View.GONE);
        }

        // "0" is the default for a user who is not signed in; onClick treats an empty id or "0" as
        // signed out.
        mUserId = Preference_Manager.readString(this, "user_id", "0");
        mTracker = AppController.getInstance().getTracker(this, AppController.TrackerName.GLOBAL_TRACKER);
        getData();
    }


    private void getData() {
        // The dialog is indeterminate and not cancelable, so it stays up until onOperationEnded
        // dismisses it.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
        stopLoadingData = false;
        isLoading = true;
        Bundle args = new Bundle();
        args.putString("KG", "MA");
        args.putString("MMID", mMMID);
        args.putString("OUTLETID", mOutletId);
        args.putString("USERID", mUserId);
        args.putString("EVENTID", mEventId);
        args.putString("DEALS", "1");
        // ST is the offset of the page being asked for; onScroll raises it by 10 per page while EN
        // keeps its starting value.
        args.putString("ST", String.valueOf(startingNumber));
        args.putString("EN", String.valueOf(endNumber));
        // 61: merchant details request
        mRequestFlowController.requestFlow(IFlowController.GET_MERCHANT_DETAIL, args);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen rather than navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds mDeals rows to merchant_deal_layout. Every row's button sends its clicks to the
     * activity, carrying the row position in the view tag.
     */
    public class Merchant_Live_Deal_Adapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // A null or empty list both give a count of 0, so the list shows no rows before the
            // first page arrives.
            if (mDeals != null && mDeals.size() != 0) {
                return mDeals.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return mDeals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;
            if (convertView == null) {
                // A ViewHolder is built only for a newly inflated row; a recycled row reuses the
                // holder kept in its tag.
                v = inflater.inflate(R.layout.merchant_deal_layout, null);
                holder = new ViewHolder();
                holder.imgView = (ImageView) v.findViewById(R.id.deal_image_id);
                holder.dealTxtView = (TextView) v.findViewById(R.id.deal_heading_id);
                holder.priceView = (TextView) v.findViewById(R.id.deal_price_id);
                holder.buyBtn = (Button) v.findViewById(R.id.buynow_btn);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // BUTTON_TEXT takes priority as the label. Otherwise W, FMCG and WM deals show "view
            // coupon" when CCDVALID is empty and "view card" when it is not.
            holder.buyBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mDeals.get(position).BUTTON_TEXT)) {
                holder.buyBtn.setText(mDeals.get(position).BUTTON_TEXT);
            } else if (mDeals.get(position).ISCLUBM != null &&
                    (mDeals.get(position).ISCLUBM.equalsIgnoreCase("W") ||
                            mDeals.get(position).ISCLUBM.equalsIgnoreCase("FMCG") ||
                            mDeals.get(position).ISCLUBM.equalsIgnoreCase("WM"))) {
                if (TextUtils.isEmpty(mDeals.get(position).CCDVALID)) {
                    holder.buyBtn.setText(R.string.view_coupon);
                } else {
                    holder.buyBtn.setText(R.string.view_card);
                }
            } else {
                // Hidden here; each bind first makes it visible again, so a recycled row shows it
                // for a deal that has one.
                holder.buyBtn.setVisibility(View.GONE);
            }
            // The position tag is what onClick reads to find the deal; without it every tap would
            // resolve to position 0.
            holder.buyBtn.setTag(position);
            setClickListeners(holder.buyBtn, position);
            AQuery aQuery = new AQuery(v);

            // AQuery loads the image with memory and file caching, fading it in when it comes from
            // the network.
            aQuery.id(holder.imgView).image(mDeals.get(position).DEAL_IMAGE, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);
            // A price of 0 shows the free-coupon text; any other price is rounded to a whole
            // number, so 149.6 is shown as 150.
            if (mDeals.get(position).BYNOW_PRICE == 0) {
                holder.priceView.setText(R.string.free_coupon_txt);
            } else {
                holder.priceView.setText(getString(R.string.add_price_txt, String.valueOf(Math.round(mDeals.get(position).BYNOW_PRICE))));
            }

            // An empty heading clears the recycled row's previous text.
            if (!TextUtils.isEmpty(mDeals.get(position).DEAL_HEADING)) {
                holder.dealTxtView.setText(mDeals.get(position).DEAL_HEADING.trim());
            } else {
                holder.dealTxtView.setText("");
            }

            if (!TextUtils.isEmpty(mDeals.get(position).BUTTON_TEXT)) {
                holder.buyBtn.setText(mDeals.get(position).BUTTON_TEXT);
            } else if (mDeals.get(position).ISCLUBM != null &&
                    (mDeals.get(position).ISCLUBM.equalsIgnoreCase("W") ||
                            mDeals.get(position).ISCLUBM.equalsIgnoreCase("FMCG") ||
                            mDeals.get(position).ISCLUBM.equalsIgnoreCase("WM"))) {
                if (TextUtils.isEmpty(mDeals.get(position).CCDVALID)) {
                    holder.buyBtn.setText(R.string.view_coupon);
                } else {
                    holder.buyBtn.setText(R.string.view_card);
                }
            } else {
                holder.buyBtn.setVisibility(View.GONE);
            }
            holder.buyBtn.setTag(position);
            setClickListeners(holder.buyBtn, position);
            return v;
        }


        /**
         * Every button shares the activity's onClick, so the tag set here is the only link between
         * a button and its deal.
         */
        public void setClickListeners(View v, int position) {
            v.setOnClickListener(Merchant_Live_Deals.this);
            v.setTag(position);

        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            ImageView imgView;
            TextView dealTxtView;
            TextView priceView;
            Button buyBtn;
        }
    }

    @Override
    public void onOperationStarted(int operationId) {

    }

    /**
     * Completion callback for every request started through mRequestFlowController; only the
     * detail and promo-code operations are handled.
     */
    @Override
    public void onOperationEnded(int operationId, RequestResult result) {
        switch (operationId) {
            case IFlowController.GET_MERCHANT_DETAIL:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Cleared before the result is inspected, so a later scroll can load the next
                // page.
                isLoading = false;
                if (result != null && result.isRequestFailed() == false) {
                    Merchant_Detail_Data data = (Merchant_Detail_Data) result.getRequestResponse();
                    if (data != null && data.DEALS != null && data.DEALS.size() > 0) {
                        // A page shorter than SEARCH_RESULT_LIMIT is taken as the last one, but
                        // its deals are still appended.
                        if (data.DEALS.size() < AppConstants.SEARCH_RESULT_LIMIT) {
                            stopLoadingData = true;
                        }
                        mDeals.addAll(data.DEALS);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        //Stop data from loading further.
                        stopLoadingData = true;
                        // An empty first page (offset 0) shows the full-screen no-deal message; an
                        // empty later page only shows a toast, because earlier deals are still
                        // listed.
                        if (startingNumber == 0) {
                            mErrorView.setText(R.string.no_deal);
                            mErrorView.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(this, R.string.no_data, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // A connection error and a timeout each get their own message; any other
                    // failure, including a null result, gets the generic one.
                    if (result != null && result.getError() instanceof NoConnectionError) {
                        mErrorView.setText(R.string.no_connection);
                        mErrorView.setVisibility(View.VISIBLE);
                    } else if (result != null && result.getError() instanceof TimeoutError) {
                        mErrorView.setText(R.string.timeout_error);
                        mErrorView.setVisibility(View.VISIBLE);
                    } else {
                        mErrorView.setText(R.string.something_went_wrong);
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                    //Stop data from loading further.
                    stopLoadingData = true;
                }
                break;
            case IFlowController.PROMO_CODE:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                PromoCodeData data = (PromoCodeData) result.getRequestResponse();
                if (data != null) {
                    // Kept in a field because the "Shop" dialog handler copies it to the clipboard
                    // after the dialog closes.
                    mPromoCode = data.PROMO;
                    showPromoCodeDialog(mPromoCode);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Uses mEventId, which onClick has just set to the clicked deal's event, so the code is
     * requested for that deal.
     */
    private void promoCode() {

        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);
        Bundle args = new Bundle();
        args.putString("eventid", mEventId);
        args.putString("MerchantId", mMMID);
        args.putString("app", "ANDROIDAPP");
        args.putString("userid", mUserId);
        // 31: promo code request
        mRequestFlowController.requestFlow(IFlowController.PROMO_CODE, args);
    }

    /**
     * Sent for W, FMCG and WM deals whether a card list or the visit-nearest message was shown.
     */
    private void sendTrackingRequest(String club) {
        Bundle bundle = new Bundle();
        bundle.putString("eventid", mEventId);
        bundle.putString("ISCLUBM", club);
        bundle.putString("userid", mUserId);
        // 58: deal tracking request
        mRequestFlowController.requestFlow(IFlowController.SEND_TRACKING_REQUEST, bundle);
    }

    private void showPromoCodeDialog(final String promo) {

        View view = LayoutInflater.from(this).inflate(R.layout.promo_code_dialog, null);

        TextView headingView = (TextView) view.findViewById(R.id.heading);
        TextView shopTitle = (TextView) view.findViewById(R.id.shop_title);
        // An empty promo shows the deal-active heading and the no-coupon shop text; otherwise the
        // heading names the applied code.
        if (TextUtils.isEmpty(promo)) {
            headingView.setText(R.string.deal_active);
            shopTitle.setText(getResources().getString(R.string.start_shop_NoCoupon, mMerchantName));
        } else {
            headingView.setText(getString(R.string.code_applied, promo));
            shopTitle.setText(getResources().getString(R.string.start_shop_withCoupon, mMerchantName));
        }
        mDialog = AppDialog.newInstance(this);
        mDialog.setView(view);
        mDialog.setPositiveButton(true, R.string.shop_now);
        mDialog.setNegativeButton(true);
        // The "Shop" tag is what onClick(DialogInterface, int, String) checks before opening the
        // browser.
        mDialog.show(getFragmentManager(), "Shop");
    }

    @Override
    public void onClick(View v) {
        int position = 0;
        // A view without a tag resolves to position 0.
        if (v.getTag() != null) position = (Integer) v.getTag();
        if (v.getId() == R.id.buynow_btn) {
            String club = mDeals.get(position).ISCLUBM;
            String coupon = mDeals.get(position).CCDVALID;
            // These fields outlive the click: promoCode and the Shop dialog read them, and later
            // getData pages also send this event id.
            mEventId = mDeals.get(position).EVENTID;
            mURL = mDeals.get(position).WEBSITEURL;
            if (!TextUtils.isEmpty(club)) {
                // ISCLUBM is compared case-insensitively here, but the FREE, "Y" and
                // NOTIFY_DEFAULT branch below uses case-sensitive equals, and a value matching no
                // branch does nothing.
                if (club.equalsIgnoreCase("FMCG") || club.equalsIgnoreCase("WM") || club.equalsIgnoreCase("W")) {
                    // A non-empty CCDVALID is parsed into card details and shown as a list; an
                    // empty one shows the visit-nearest message instead.
                    if (!TextUtils.isEmpty(coupon)) {
                        CardListDialogAdapter adapter = new CardListDialogAdapter(this);
                        adapter.setData(Utils.getCardDetails(coupon, ""));
                        mDialog = AppDialog.newInstance(this);
                        mDialog.setTitle(R.string.offer_valid_text);
                        mDialog.setAdapter(adapter);
                        mDialog.setPositiveButton(true);
                        mDialog.show(getFragmentManager(), "Cards");

                    } else {
                        AppDialog dialog = AppDialog.newInstance(this);
                        dialog.setMessage(R.string.visit_nearest);
                        dialog.setPositiveButton(true);
                        dialog.show(getFragmentManager(), "Error");
                    }
                    sendTrackingRequest(club);
                } else if (club.equalsIgnoreCase("O")) {
                    // An "O" deal needs a signed-in user; otherwise login is started and
                    // onActivityResult asks for the promo code once it returns RESULT_OK.
                    if (!TextUtils.isEmpty(mUserId) && !mUserId.equalsIgnoreCase("0")) {
                        promoCode();
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), PROMO_CODE);
                        Toast.makeText(this, R.string.sign_in_first, Toast.LENGTH_SHORT).show();
                    }
                } else if (club.equalsIgnoreCase("CBG") || club.equalsIgnoreCase("CBF") || club.equalsIgnoreCase("CBN")) {
                    Intent intent = new Intent(this, Cashback_Deal_Detail_Activity.class);
                    intent.putExtra("key", mEventId);
                    intent.putExtra("name", mMerchantName);
                    // The cashback detail screen is always opened at position 0 for the clicked
                    // event.
                    intent.putExtra("position", 0);
                    startActivity(intent);
                } else if (club.equals(AppConstants.FREE) || club.equals("Y") || club.equals(AppConstants.NOTIFY_DEFAULT)) {
                    Intent intent = new Intent(this, Deal_Detail_Activity.class);
                    intent.putExtra("key", mEventId);
                    intent.putExtra("name", mMerchantName);
                    intent.putExtra("FROM", AppConstants.MERCHANT);
                    intent.putExtra("ScreenName", AppConstants.MERCHANT);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == PROMO_CODE) {
                AppController.getInstance().setUpdateHomeScreen(true);
                // Reread after login with "" as the default, so the promo code is requested only
                // when login stored an id.
                mUserId = Preference_Manager.readString(this, "user_id", "");
                if (!TextUtils.isEmpty(mUserId)) {
                    promoCode();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with the first visible row at 5, 5 rows visible and 10 in total, 5 + 5 >=
        // 10 means the list's end is on screen.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // totalItemCount > 0 keeps the empty list from firing before the first page has been
        // added.
        if (loadMore && totalItemCount > 0 && stopLoadingData == false && isLoading == false) {
            startingNumber += 10;
            getData();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {

        // Only the positive button of the "Shop" dialog acts; the "Cards" and "Error" dialogs also
        // arrive here and are ignored.
        if (tag.equals("Shop") && which == DialogInterface.BUTTON_POSITIVE) {
            if (!TextUtils.isEmpty(mPromoCode)) {
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("PromoCode", mPromoCode);
                manager.setPrimaryClip(data);
            }
            if (!mURL.startsWith("http://") && !mURL.startsWith("https://"))
                mURL = "http://" + mURL;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
            startActivity(intent);
            // Records the browser launch as a MerchantDetail event labelled with the merchant name
            // and the event id.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("MerchantDetail")
                    .setAction(getString(R.string.ga_action_browser))
                    .setLabel(mMerchantName + ": " + mEventId).build());
        }
    }
}
