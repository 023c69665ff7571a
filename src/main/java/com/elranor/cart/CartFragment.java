/*
 * Shows the user's cart as a list and routes every change to it through one server request flow.
 * Each action (remove, quantity change, outlet change, points checkbox, promo code, adding the
 * other cart items) sets mCartRequest and shared fields such as mEventId, mQuantity and mOutletId,
 * then calls cartService, which packs them into a Bundle. onOperationEnded reads mCartRequest back
 * to decide how to apply the CartData reply. parseResponse rebuilds mCartDeals, a mixed list of
 * Integer row markers and DealsData rows that RecyclerViewAdapter renders by type. In checkout
 * mode the submit button either requests a voucher download or hands payment to CheckoutActivity;
 * otherwise it opens CheckoutActivity for a result.
 */
package com.elranor.cart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.elranor.Change_Outlets_Activity;
import com.elranor.EcommerceAnalytics;
import com.elranor.My_Deals_Activity;
import com.elranor.R;
import com.elranor.cart.CartData.DealsData;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.data.Locations;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.OutletLocations;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is itself the listener for clicks, spinner selection, checkbox changes, focus,
 * touches and dialog callbacks from its rows. Shared handlers find the row through the position
 * stored in each view's tag during binding.
 */
public class CartFragment extends Fragment implements IFlowUI, View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener, AppDialog.AppDialogListener, View.OnFocusChangeListener,
        DispatchTouchEvent, View.OnTouchListener {

    /**
     * Row view types. Integer markers in mCartDeals carry TYPE_POINTS, TYPE_VOUCHER or
     * TYPE_DIRECTBUY directly. DealsData rows report their own type field, and a value of 0
     * renders as a cart item.
     */
    private static final int TYPE_ITEM      = 0;
    private static final int TYPE_POINTS    = 1;
    private static final int TYPE_VOUCHER   = 2;
    private static final int TYPE_DIRECTBUY = 3;

    private RecyclerView        mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    /**
     * Adapter positions index straight into this list. Its order is the optional TYPE_DIRECTBUY
     * prompt first, then the deals, then TYPE_POINTS and TYPE_VOUCHER in checkout mode when
     * subscription is off.
     */
    private ArrayList<Object>   mCartDeals = new ArrayList<>();
    private ProgressDialog      mProDialog;

    private TextView       mSubscribeUserTxtView;
    private TextView       mInfoTxtView;
    private TextSwitcher   mPriceTxtView;
    private RelativeLayout mPlaceOrdrLayout;
    private Button         mSubmitBtn;

    private Context mContext;

    private String mOutletId;
    /**
     * Names the request in flight: "showcart", "addother", "remove", "updateloc", "addqty" or
     * "check". onOperationEnded switches on the current value when a reply arrives, so it must
     * still hold the kind of the request being answered.
     */
    private String mCartRequest;
    private String mMyPoints;

    /**
     * Position of the row whose remove was requested. It is used to drop that row locally once the
     * reply arrives.
     */
    private int  mListIndex;
    /**
     * Both subscription fields are compared with 1 (enabled or subscribed) and 0, as copied from
     * the reply.
     */
    private int  mSubsEnabled;
    private int  mSubscribedUser;
    /**
     * Regular cart items are the total minus the buy-now items. For example, TOTALCARTITEMS "5"
     * and TOTALDIRECTBUYCARTITEMS "2" give 3.
     */
    private int  mNumCartItems;
    private int  mNumBuyNowItems;
    private int  mNumTotalCartItems;
    /**
     * Count of deal rows in the last non-empty reply. The submit button runs its expiry check only
     * when this is exactly 1.
     */
    private int  mNumDeals;
    /**
     * Discounts taken from the last successful "check" reply. A value above zero marks the
     * matching option as valid.
     */
    private float mPointsDiscount;
    private float mPromoDiscount;

    private ArrayList<DealsData> dealsList;

    /**
     * Time of the latest cartService call. Row binding and submit compare deal end dates against
     * this value, not against the moment they run.
     */
    private Date                  mCurrDate;
    private SimpleDateFormat      mDateFormat;
    /**
     * While set and regular items exist, parseResponse puts the TYPE_DIRECTBUY prompt first. It
     * starts equal to mIsBuyNow and is cleared by either prompt button.
     */
    private boolean               mShowAddDiaog;
    private String                mEventId;
    /**
     * Sent as "directbuyonly" = "yes" and as "buynow" on voucher download. add_btn clears it so
     * later requests cover the whole cart.
     */
    private boolean               mIsBuyNow;
    /**
     * Checkout mode. It adds the points and promo rows and changes what the submit button does.
     */
    private boolean               mIsCheckout;
    /**
     * True during the one-second delay after a local row removal; onClick ignores every click
     * while it is set.
     */
    private boolean               mRefreshPending;
    /**
     * Set by a "check" reply whose final amount is 0. Submit then downloads a voucher instead of
     * paying.
     */
    private boolean               mFreeDownload;
    /**
     * Armed when the quantity field gains focus and cleared on any press on the submit button,
     * remove text or location. dispatchTouchEvent sends a typed quantity only while it is armed.
     */
    private boolean               mQuantityOp;
    /**
     * mValidPoints and mValidPromo come from the discounts of the last "check". mPointsChecked
     * mirrors the checkbox, and mPromoApplied marks that the promo apply button started the
     * current check.
     */
    private boolean               mValidPoints;
    private boolean               mValidPromo;
    private boolean               mPointsChecked;
    private boolean               mPromoApplied;
    private String                mPromo;
    /**
     * mQuantity is sent with every cart request. mOuantityIndex is the row to rebind when an
     * "addqty" reply reports failure.
     */
    private int                   mQuantity;
    private int                   mOuantityIndex;
    Animation textInAnimation;
    Animation textOutAnimation;
    String mFrom;


    /**
     * The arguments are read in onCreateView under the keys "directbuy", "review" and "FROM".
     */
    public static CartFragment newInstance(Bundle aBundle) {
        CartFragment frag = new CartFragment();
        frag.setArguments(aBundle);
        return frag;
    }

    /**
     * Both onAttach overloads keep the host as mContext. The rest of the fragment casts it to
     * Activity, and in places to CheckoutActivity or CartActivity.
     */
    @Override
    public void onAttach(Activity aContext) {
        super.onAttach(aContext);
        mContext = aContext;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Flags start cleared here. onCreateView then sets mIsBuyNow, mIsCheckout and mShowAddDiaog
     * from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsBuyNow = false;
        mIsCheckout = false;
        mShowAddDiaog = false;
        mQuantityOp = false;
        mNumDeals = 0;
        // Parses deal END_DATE values written as year-month-day.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mRefreshPending = false;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cartlist, container, false);
        Bundle aBundle = getArguments();
        if (aBundle != null) {
            mIsBuyNow = aBundle.getBoolean("directbuy", false);
            mIsCheckout = aBundle.getBoolean("review", false);
            mFrom = aBundle.getString("FROM");
            // Entering through buy-now offers the prompt to add the rest of the cart.
            mShowAddDiaog = mIsBuyNow;
        }
        mRecyclerView = (RecyclerView) root.findViewById(R.id.list);
        mSubscribeUserTxtView = (TextView) root.findViewById(R.id.subscribe_user_txt);
        mInfoTxtView = (TextView) root.findViewById(R.id.info_txt);
        mPriceTxtView = (TextSwitcher) root.findViewById(R.id.total_price);
        mPlaceOrdrLayout = (RelativeLayout) root.findViewById(R.id.place_order_layout);
        mSubmitBtn = (Button) root.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mSubmitBtn.setOnTouchListener(this);
        // In checkout mode the button continues to payment; in cart mode it leads to checkout.
        if (mIsCheckout) {
            mSubmitBtn.setText(R.string.continue_txt);
        } else {
            mSubmitBtn.setText(R.string.checkout_txt);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecyclerViewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The TextSwitcher asks this factory for its two child TextViews and alternates between
        // them. Each setText on the price therefore slides the new total in and the old one out.
        mPriceTxtView.setFactory(new TextSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(mContext.getApplicationContext());
                float aTextSize = getResources().getDimension(R.dimen.extra_large_text_size);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, aTextSize);
                t.setTextColor(ContextCompat.getColor(mContext, R.color.elranor_pink));
                t.setText("");
                return t;
            }
        });

        textInAnimation = AnimationUtils.loadAnimation(
                mContext,
                android.R.anim.slide_in_left
        );

        textOutAnimation = AnimationUtils.loadAnimation(
                mContext,
                android.R.anim.slide_out_right
        );

        mPriceTxtView.setInAnimation(textInAnimation);
        mPriceTxtView.setOutAnimation(textOutAnimation);

        return root;
    }

    /**
     * The first load happens here, after onCreateView has created the views that cartService and
     * the reply handling touch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCartRequest = "showcart";
        cartService();
    }

    /**
     * Request code 904 comes from gotoChangeOutletScreen and 912 from opening CheckoutActivity in
     * onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // change outlet screen
            case 904: {
                if (resultCode == Activity.RESULT_OK) {
                    OutletLocations.Location aLocation = (OutletLocations.Location) data
                            .getSerializableExtra("result");
                    // mEventId was already set by the location click that opened the outlet
                    // screen, so this request moves that deal to the chosen outlet.
                    mCartRequest = "updateloc";
                    mOutletId = aLocation.outletId;
                    cartService();
                }
                break;
            }
            // checkout / payment screen
            case 912: {
                // On success the host is finished with RESULT_OK. When the returned "key" is 914,
                // My_Deals_Activity is opened first. Any other result finishes the host with
                // RESULT_CANCELED, so the host closes either way.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        int status = data.getIntExtra("key", -1);
                        if (status == 914) {
                            startActivity(new Intent(mContext, My_Deals_Activity.class));
                        }
                    }
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                    ((Activity) mContext).finish();

                } else {
                    ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                    ((Activity) mContext).finish();
                }
                break;
            }
        }
    }

    /**
     * Reloads the whole cart and hides the keyboard, for callers outside the fragment.
     */
    public void refresh() {
        mCartRequest = "showcart";
        cartService();
        Utils.hideSoftKeyboard((Activity) mContext);
    }

    /**
     * Sends the current request. Every field is packed on each call, whatever the request kind,
     * using whatever the shared fields hold at that moment.
     */
    private void cartService() {
        // Deal expiry checks in binding and submit compare against this value.
        mCurrDate = Calendar.getInstance().getTime();
        int msg = R.string.please_wait;
        switch (mCartRequest) {
            case "addqty":
                msg = R.string.updating_quantity;
                break;
            default:
                break;
        }
        // The last argument makes the dialog cancelable, so the user can dismiss it while the
        // reply is still pending.
        mProDialog = ProgressDialog.show(mContext, "", getString(msg), true, true);
        // A previous inline error is hidden until the new reply decides what to show.
        mInfoTxtView.setVisibility(View.GONE);
        Bundle aBundle = new Bundle();
        aBundle.putString("req", mCartRequest);
        aBundle.putString("eventid", mEventId);
        // Identifies the device with the platform's ANDROID_ID alongside the stored user id.
        String uniqueId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        aBundle.putString("uniqueid", uniqueId);
        aBundle.putString("userid", Preference_Manager.readString(mContext, "user_id", ""));
        aBundle.putString("outlet", mOutletId);
        aBundle.putInt("quantity", mQuantity);

        // The code goes out on the check started by the apply button, and on any request once a
        // check has found it valid. For example, after a valid code, toggling points sends the
        // code again even though mPromoApplied is false.
        if ((mCartRequest.equals("check") && mPromoApplied) || mValidPromo) {
            aBundle.putString("promocode", mPromo);
        }
        aBundle.putInt("mypoints", mPointsChecked ? 1 : 0);
        aBundle.putString("directbuyonly", mIsBuyNow ? "yes" : "");
        new RequestFlowController(mContext, this).requestFlow(IFlowController.CART_SERVICE, aBundle);

    }

    /**
     * Requests a voucher for a free order. The reported type is SUBSCRIPTION for a subscribed user
     * with subscription enabled, otherwise PROMO if the promo is valid, otherwise MYPOINTS if
     * points are valid; if none applies, no type is sent.
     */
    private void downloadVoucher() {
        mProDialog = ProgressDialog.show(mContext, "", getString(R.string.please_wait),
                true, true);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("userid", Preference_Manager.readString(mContext, "user_id",
                ""));
        dataBundle.putString("buynow", mIsBuyNow ? "yes" : "");
        dataBundle.putString("promocode", mPromo);
        // Points are flagged by mValidPoints from the last check, not by the checkbox state.
        dataBundle.putInt("mypoints", mValidPoints ? 1 : 0);
        if (mSubscribedUser == 1 && mSubsEnabled == 1) {
            dataBundle.putString("type", "SUBSCRIPTION");
        } else if (mValidPromo) {
            dataBundle.putString("type", "PROMO");
        } else if (mValidPoints) {
            dataBundle.putString("type", "MYPOINTS");
        }

        new RequestFlowController(mContext, this).requestFlow(IFlowController.CART_DOWNLOAD_VOUCHER,
                dataBundle);
    }

    /**
     * Opens the outlet picker for the deal's merchant. The chosen Location returns under "result"
     * with request code 904.
     */
    private void gotoChangeOutletScreen(String aOutletId, Locations.MerchantType aType,
                                        String aName) {
        Intent aIntent = new Intent(mContext, Change_Outlets_Activity.class);
        aIntent.putExtra("merchantId", aOutletId);
        aIntent.putExtra("type", aType);
        aIntent.putExtra("name", aName);
        startActivityForResult(aIntent, 904);
    }

    @Override
    public void onOperationStarted(int aOperationId) {
    }

    /**
     * Replies can arrive after the fragment has left its activity, and then nothing is touched.
     */
    @Override
    public void onOperationEnded(int aOperationId, RequestResult aRequestResult) {
        if (!isAdded()) {
            return;
        }
        CartData aResponse = null;
        STATUS_Data aData = null;
        switch (aOperationId) {
            // cart request
            case IFlowController.CART_SERVICE: {
                if (mProDialog != null && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                }
                // A successful reply is applied according to which request kind is still recorded
                // in mCartRequest.
                if (aRequestResult != null && !aRequestResult.isRequestFailed()) {
                    aResponse = (CartData) aRequestResult.getRequestResponse();
                    switch (mCartRequest) {
                        case "showcart":
                            parseResponse(aResponse);
                            mAdapter.notifyDataSetChanged();
                            // Reports the loaded deals to analytics when hosted by
                            // CheckoutActivity.
                            if (mContext instanceof CheckoutActivity) {
                                ((CheckoutActivity) mContext).ecommerceCheckoutFour(aResponse.DATA);
                            }
                            break;

                        // After merging the other cart items, a cart with a valid promo or points
                        // is re-priced by chaining a "check", which also refreshes the list.
                        case "addother":
                            parseResponse(aResponse);
                            if (mValidPoints || mValidPromo) {
                                mCartRequest = "check";
                                cartService();
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            break;

                        // The host result is set to OK so its caller knows the cart changed.
                        case "remove":
                            ((Activity) mContext).setResult(Activity.RESULT_OK);

                            if (mValidPoints || mValidPromo) {
                                parseResponse(aResponse);
                                mCartRequest = "check";
                                cartService();
                            } else {
                                // Without discounts to recompute, the row is removed locally at
                                // the position recorded on click so the removal animates. The full
                                // reply is applied one second later by refreshAfterDelay, and
                                // clicks are ignored in the meantime.
                                mCartDeals.remove(mListIndex);
                                mAdapter.notifyItemRemoved(mListIndex);
                                mRefreshPending = true;
                                Handler aHandler = new Handler();
                                // A Handler created without a looper argument posts to the looper
                                // of the thread running this code.
                                aHandler.postDelayed(refreshAfterDelay(aResponse), 1000);
                            }
                            break;

                        case "updateloc":
                            // Only a "success" status is applied; any other status shows a generic
                            // error dialog.
                            if (aResponse.STATUS.equalsIgnoreCase("success")) {
                                parseResponse(aResponse);
                                if (mValidPoints || mValidPromo) {
                                    mCartRequest = "check";
                                    cartService();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Utils.showDialog((Activity) mContext, this,
                                        R.string.something_went_wrong, "Error");
                            }
                            break;

                        // On a failed quantity change the server message is shown and the row is
                        // rebound, returning its spinner and field to the stored QUANTITY.
                        case "addqty":
                            if (aResponse != null) {
                                if (aResponse.STATUS.equalsIgnoreCase("success")) {
                                    parseResponse(aResponse);
                                    if (mValidPoints || mValidPromo) {
                                        mCartRequest = "check";
                                        cartService();
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Utils.showDialog((Activity) mContext, this,
                                            aResponse.ERRMSG, "Error");
                                    mAdapter.notifyItemChanged(mOuantityIndex);
                                }
                            }
                            break;

                        // Applies repricing: the total shown becomes FINAL_AMOUNT and the
                        // discounts are stored. A total of 0 switches the button to download and
                        // sets mFreeDownload; otherwise the button offers payment.
                        case "check":
                            if (aResponse.STATUS.equalsIgnoreCase("success")) {
                                float totalCost = aResponse.FINAL_AMOUNT;
                                mPointsDiscount = aResponse.POINT_AMOUNT;
                                mPromoDiscount = aResponse.CODE_AMOUNT;
                                mPriceTxtView.setText(getString(R.string.add_price_txt, totalCost));
                                if (totalCost == 0) {
                                    mSubmitBtn.setText(R.string.download_now);
                                    mFreeDownload = true;
                                } else {
                                    mSubmitBtn.setText(R.string.proceed_pay_txt);
                                    mFreeDownload = false;
                                    // A warning is shown only when the apply button started this
                                    // check, the amount is not free and the code gave no discount.
                                    // The server's ERRMSG is preferred over the generic text.
                                    if (mPromoApplied) {
                                        if (mPromoDiscount == 0) {
                                            if (!TextUtils.isEmpty(aResponse.ERRMSG)) {
                                                Utils.showDialog((Activity) mContext, this, aResponse.ERRMSG,
                                                        "Error");
                                            } else {
                                                Utils.showDialog((Activity) mContext, this,
                                                        R.string.promo_not_applicable, "Error");
                                            }
                                        }
                                    }
                                }
                                // Validity follows the amounts. For example, CODE_AMOUNT 2.5 makes
                                // mValidPromo true, while a code that gives 0 clears it, so that
                                // code stops being sent.
                                mValidPromo = mPromoDiscount > 0;
                                mValidPoints = mPointsDiscount > 0;
                            } else {
                                Utils.showDialog((Activity) mContext, this, R.string.something_went_wrong,
                                        "Error");
                            }

                            // Rebinding refreshes the points and promo rows and the per-deal error
                            // texts for the new discounts, even after an error reply.
                            mAdapter.notifyDataSetChanged();
                            break;

                        default:
                            break;
                    }
                } else {
                    // For the initial load the error appears inline in the info text, since there
                    // is no list to show; for other requests it appears as a dialog.
                    if (aRequestResult != null && aRequestResult.getError() instanceof NoConnectionError) {
                        if (mCartRequest.equals("showcart")) {
                            mInfoTxtView.setText(R.string.no_connection);
                            mInfoTxtView.setVisibility(View.VISIBLE);
                        } else {
                            Utils.showDialog((Activity) mContext, this, R.string.no_connection, "Error");
                        }
                    } else if (aRequestResult != null && aRequestResult.getError() instanceof TimeoutError) {
                        if (mCartRequest.equals("showcart")) {
                            mInfoTxtView.setText(R.string.timeout_error);
                            mInfoTxtView.setVisibility(View.VISIBLE);
                        } else {
                            Utils.showDialog((Activity) mContext, this, R.string.timeout_error,
                                    "Error");
                        }
                    } else {
                        if (mCartRequest.equals("showcart")) {
                            mInfoTxtView.setText(R.string.something_went_wrong);
                            mInfoTxtView.setVisibility(View.VISIBLE);
                        } else {
                            Utils.showDialog((Activity) mContext, this, R.string.something_went_wrong,
                                    "Error");
                        }
                    }
                }
                break;
            }

            // voucher download
            case IFlowController.CART_DOWNLOAD_VOUCHER: {
                if (mProDialog != null && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                }
                if (aRequestResult != null) {
                    if (!aRequestResult.isRequestFailed()) {
                        aData = (STATUS_Data) aRequestResult.getRequestResponse();
                        // STATUS "1" means the voucher was issued; "0" with a MSG shows that
                        // message; anything else shows a generic error.
                        if ("1".equals(aData.STATUS)) {
                            int cartCount = 0;
                            // A buy-now checkout leaves the regular cart items behind, so their
                            // count is stored; otherwise the stored cart count becomes 0.
                            if (mIsBuyNow) {
                                cartCount = mNumCartItems;
                                Preference_Manager.saveInt(mContext, "CART_COUNTS", cartCount);
                            } else {
                                cartCount = 0;
                                Preference_Manager.saveInt(mContext, "CART_COUNTS", cartCount);
                            }
                            // The type reported to the success screen is "SUBSCRIPTION" for a
                            // subscribed user with subscription enabled, else "PROMO" whenever a
                            // code text is set, otherwise "MYPOINTS".
                            String type = (mSubscribedUser == 1 && mSubsEnabled == 1) ? "SUBSCRIPTION"
                                    : (!TextUtils.isEmpty(mPromo)) ? "PROMO" : "MYPOINTS";
                            ((CheckoutActivity) mContext).showPaymentSuccssScreen(0, aData.ORDERID, type);
                        } else if ("0".equals(aData.STATUS) && !TextUtils.isEmpty(aData.MSG)) {
                            Utils.showDialog((Activity) mContext, this, aData.MSG, "Error");
                        } else {
                            Utils.showDialog((Activity) mContext, this, R.string.something_went_wrong,
                                    "Error");
                        }

                    } else {
                        if (aRequestResult.getError() instanceof NoConnectionError)
                            Utils.showDialog((Activity) mContext, this, R.string.no_connection, "Error");
                        else if (aRequestResult != null && aRequestResult.getError() instanceof TimeoutError) {
                            Utils.showDialog((Activity) mContext, this, R.string.timeout_error, "Error");
                        } else {
                            Utils.showDialog((Activity) mContext, this, R.string.something_went_wrong,
                                    "Error");
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Dismissing the progress dialog here keeps it from outliving the fragment's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mProDialog != null) {
            mProDialog.dismiss();
        }
    }

    /**
     * Applies a remove reply after the delay started in onOperationEnded. It rebuilds the list
     * from that reply and re-enables clicks by clearing mRefreshPending.
     */
    public Runnable refreshAfterDelay(final CartData aResponse) {
        return new Runnable() {

            @Override
            public void run() {

                parseResponse(aResponse);
                mAdapter.notifyDataSetChanged();
                mRefreshPending = false;
            }
        };

    }

    /**
     * Rebuilds mCartDeals and the totals from a reply. A reply with deals fills the list and shows
     * the order bar. An empty one stores the counts, hides the order bar and asks the host to show
     * its empty page.
     */
    private void parseResponse(CartData aResponse) {
        mCartDeals.clear();
        if (aResponse != null && aResponse.DATA != null && aResponse.DATA.size() > 0) {
            mPlaceOrdrLayout.setVisibility(View.VISIBLE);
            // The counts arrive as strings. For example, "4" total with "1" buy-now gives 3
            // regular items, and the stored CART_COUNTS becomes 4.
            mNumTotalCartItems = Integer.parseInt(aResponse.TOTALCARTITEMS);
            Preference_Manager.saveInt(mContext, "CART_COUNTS", mNumTotalCartItems);
            mNumBuyNowItems = Integer.parseInt(aResponse.TOTALDIRECTBUYCARTITEMS);
            mNumCartItems = mNumTotalCartItems - mNumBuyNowItems;
            mSubscribedUser = aResponse.USERSUBSCRIBED;
            mSubsEnabled = aResponse.USERSUBSENABLE;
            // The prompt to add the other items appears only when such items exist.
            if (mShowAddDiaog) {
                if (mNumCartItems > 0)
                    mCartDeals.add(TYPE_DIRECTBUY);
            }

            mNumDeals = aResponse.DATA.size();
            mCartDeals.addAll(aResponse.DATA);
            dealsList = aResponse.DATA;
            // Points and promo rows exist only in checkout mode when subscription is disabled, so
            // they are never bound for a user whose subscription covers the order.
            if (mIsCheckout) {
                if (mSubsEnabled == 0) {
                    mCartDeals.add(TYPE_POINTS);
                    mCartDeals.add(TYPE_VOUCHER);
                }
            }
            mMyPoints = aResponse.mypoints;
            float totalPrice = aResponse.TOTALPRICE;
            mPriceTxtView.setText(mContext.getString(R.string.add_price_txt, totalPrice));
            mInfoTxtView.setVisibility(View.GONE);
            // For a subscribed user, a disabled subscription shows the notice text. An enabled
            // subscription shows a price of 0, and in checkout mode it labels the button for
            // download.
            if (aResponse.USERSUBSCRIBED == 1 && aResponse.DATA.size() > 0) {
                if (mSubsEnabled == 0) {
                    mSubscribeUserTxtView.setVisibility(View.VISIBLE);
                } else if (mSubsEnabled == 1) {
                    mPriceTxtView.setText(mContext.getString(R.string.add_price_txt, 0f));
                    mSubscribeUserTxtView.setVisibility(View.GONE);
                    if (mIsCheckout) {
                        mSubmitBtn.setText(R.string.download_now);
                    }
                }
            }
        } else {
            // Missing counts are read as 0 here, so an empty cart stores CART_COUNTS 0 when the
            // server sends no total.
            if (!TextUtils.isEmpty(aResponse.TOTALCARTITEMS)) {
                mNumTotalCartItems = Integer.parseInt(aResponse.TOTALCARTITEMS);
            } else {
                mNumTotalCartItems = 0;
            }
            Preference_Manager.saveInt(mContext, "CART_COUNTS", mNumTotalCartItems);
            mNumBuyNowItems = Integer
                    .parseInt(TextUtils.isEmpty(aResponse.TOTALDIRECTBUYCARTITEMS) ? "0"
                            : aResponse.TOTALDIRECTBUYCARTITEMS);
            mNumCartItems = mNumTotalCartItems - mNumBuyNowItems;
            mPlaceOrdrLayout.setVisibility(View.INVISIBLE);
            mSubscribeUserTxtView.setVisibility(View.GONE);
            if (mContext instanceof CheckoutActivity) {
                ((CheckoutActivity) mContext).showEmptyCartPage();
            } else if (mContext instanceof CartActivity) {
                ((CartActivity) mContext).showEmptyCartPage();
            }
        }

    }

    /**
     * Gaining focus on the quantity field arms mQuantityOp, so the next dispatchTouchEvent on that
     * field sends the typed value.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.quantity_id_txt && hasFocus) {
            mQuantityOp = true;
        }
    }

    /**
     * Quantity choices 1 to 25, filled by the adapter's constructor and shared by every row's
     * spinner; spinner index i means quantity i + 1.
     */
    private ArrayList<Integer> mQtyList;

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        RecyclerViewAdapter() {
            mQtyList = new ArrayList<Integer>();
            for (int i = 1; i <= 25; i++) {
                mQtyList.add(i);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (mCartDeals.get(position) instanceof Integer)
                return (int) mCartDeals.get(position);
            else if (mCartDeals.get(position) instanceof DealsData) {
                return ((DealsData) mCartDeals.get(position)).type;
            } else {
                return -1;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case TYPE_ITEM:

                    View aView = inflater.inflate(R.layout.cart_list_item, parent, false);
                    holder = new ListItemViewHolder(aView);
                    break;

                case TYPE_POINTS:
                    View aPointsView = inflater.inflate(R.layout.cart_list_mypoints_item, parent,
                            false);
                    holder = new PointsViewHolder(aPointsView);
                    break;

                case TYPE_VOUCHER:
                    View aVoucherView = inflater.inflate(R.layout.cart_list_promocode_item, parent,
                            false);
                    holder = new VoucherViewHolder(aVoucherView);
                    break;

                case TYPE_DIRECTBUY:
                    View aDirectView = inflater.inflate(R.layout.cart_add_item_layout, parent,
                            false);
                    holder = new AddItemHolder(aDirectView);
                    break;

                default:
                    View aDefaultView = inflater.inflate(R.layout.cart_list_item, parent, false);
                    holder = new ListItemViewHolder(aDefaultView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Positions are stored in view tags so the fragment's shared listeners can find the
            // row's entry in mCartDeals.
            switch (getItemViewType(position)) {
                case TYPE_VOUCHER:
                    final VoucherViewHolder aVoucherHolder = (VoucherViewHolder) holder;
                    aVoucherHolder.mTitle.setTag(position);
                    aVoucherHolder.mBtn.setTag(position);
                    // The saving and description texts show only while the last check found the
                    // promo valid.
                    if (mValidPromo) {
                        aVoucherHolder.mSavingTxtVw.setVisibility(View.VISIBLE);
                        aVoucherHolder.mPromoTxtVw.setVisibility(View.VISIBLE);
                        aVoucherHolder.mSavingTxtVw.setText(getString(
                                R.string.discount_money_text, String.valueOf(mPromoDiscount)));
                    } else {
                        aVoucherHolder.mSavingTxtVw.setVisibility(View.GONE);
                        aVoucherHolder.mPromoTxtVw.setVisibility(View.GONE);
                    }
                    break;

                case TYPE_POINTS:
                    final PointsViewHolder apointsHolder = (PointsViewHolder) holder;
                    // The listener is detached before setChecked, so restoring the state on rebind
                    // does not fire onCheckedChanged and send another "check".
                    apointsHolder.mCheckbox.setOnCheckedChangeListener(null);
                    apointsHolder.mTitle.setTag(position);
                    apointsHolder.mCheckbox.setTag(position);
                    apointsHolder.mTitle.setText(
                            getString(R.string.use_mypoints_txt, mMyPoints));
                    if (mPointsChecked) {
                        apointsHolder.mDiscountTxtView.setVisibility(View.VISIBLE);
                        apointsHolder.mDiscountTxtView.setText(getString(
                                R.string.discount_money_text, String.valueOf(mPointsDiscount)));
                        apointsHolder.mCheckbox.setChecked(true);
                    } else {
                        apointsHolder.mCheckbox.setChecked(false);
                        apointsHolder.mDiscountTxtView.setVisibility(View.GONE);
                    }
                    apointsHolder.mCheckbox.setOnCheckedChangeListener(CartFragment.this);
                    break;

                case TYPE_ITEM:
                    final ListItemViewHolder aHolder = (ListItemViewHolder) holder;
                    if (mCartDeals.get(position) instanceof DealsData) {
                        DealsData aData = (DealsData) mCartDeals.get(position);
                        // Loads the deal image with memory and file caching enabled, fading in
                        // when fetched from the network and keeping the image's aspect ratio.
                        aHolder.aq.id(aHolder.mDealIcon).image(aData.IMG, true, true, 0, 0, null,
                                AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
                        aHolder.name.setText(aData.MERCHANTNAME);
                        aHolder.detail.setText(aData.HEADING);
                        aHolder.price.setText(getString(R.string.add_price_txt, aData.BUYNOWPRICE));
                        aHolder.location.setText(aData.OUTLET);
                        aHolder.totalPrice.setText(aData.final_amount);
                        aHolder.locationTitle
                                .setVisibility(TextUtils.isEmpty(aData.OUTLET) ? View.INVISIBLE
                                        : View.VISIBLE);
                        aHolder.location
                                .setVisibility(TextUtils.isEmpty(aData.OUTLET) ? View.INVISIBLE
                                        : View.VISIBLE);

                        // A deal with several outlets gets a clickable location with an expand
                        // icon that opens the outlet picker. With one outlet the text is plain and
                        // ignores taps.
                        if (aData.OUTLETCOUNT > 1) {
                            aHolder.location.setClickable(true);
                            aHolder.location.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.ic_action_expand, 0);
                            // setBackground exists only from API level 16, so older devices use
                            // the older setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < 16) {
                                aHolder.location.setBackgroundDrawable(
                                        ContextCompat.getDrawable(mContext, R.drawable.textview_selection_bg));
                            } else
                                aHolder.location.setBackground(
                                        ContextCompat.getDrawable(mContext, R.drawable.textview_selection_bg));
                        } else {
                            aHolder.location.setClickable(false);
                            aHolder.location.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            aHolder.location.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }

                        aHolder.mQtyEditText.setText(aData.QUANTITY);
                        aHolder.mQtyEditText.setTag(position);
                        aHolder.location.setTag(position);
                        aHolder.removeTxt.setTag(position);
                        aHolder.mQtySpinner.setTag(position);
                        // A stored quantity of 3 selects index 2. onItemSelected compares the
                        // selection with QUANTITY, so selecting the stored value here sends no
                        // request.
                        int aQty = Integer.parseInt(aData.QUANTITY);
                        boolean aQtyListed = aQty > 0 && aQty <= mQtyList.size();
                        if (aQtyListed) aHolder.mQtySpinner.setSelection(aQty - 1);
                        // A quantity beyond the choices can't be shown: laid out at its first
                        // choice the spinner would send quantity 1, so only the typed field shows it.
                        aHolder.mQtySpinner.setVisibility(aQtyListed ? View.VISIBLE : View.GONE);
                        aHolder.mQtyEditText.setOnFocusChangeListener(CartFragment.this);

                        // A deal counts as expired only after the whole of its end day. One day is
                        // added to the parsed END_DATE before comparing with mCurrDate. If parsing
                        // fails, the date stays at the current time plus one day, so the deal is
                        // not marked expired.
                        Date aStrDate = new Date();
                        try {
                            aStrDate = mDateFormat.parse(aData.END_DATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(aStrDate);
                        cal.add(Calendar.DATE, 1);
                        aStrDate = cal.getTime();
                        if (mCurrDate.after(aStrDate)) {
                            aHolder.errorTxt.setText(R.string.expire_deal_txt);
                            aHolder.errorTxt.setVisibility(View.VISIBLE);
                        } else {
                            // The row error is chosen in order. Expired comes first. Next, for a
                            // subscribed user whose subscription is off, a deal not covered by
                            // subscription. Finally, with points checked, a deal marked "N" for
                            // points. Otherwise the text is cleared and made INVISIBLE, which
                            // keeps its space.
                            if (mSubscribedUser == 1) {
                                if (mSubsEnabled == 0) {
                                    if (aData.DEALSUBSENABLE == 0) {
                                        aHolder.errorTxt
                                                .setText(R.string.subscription_applicable_error);
                                        aHolder.errorTxt.setVisibility(View.VISIBLE);
                                    } else {
                                        if (mPointsChecked) {
                                            if (aData.ISMYPOINTUSE.equals("N")) {
                                                aHolder.errorTxt
                                                        .setText(R.string.points_not_applicable);
                                                aHolder.errorTxt.setVisibility(View.VISIBLE);
                                            } else {
                                                aHolder.errorTxt.setText("");
                                                aHolder.errorTxt.setVisibility(View.INVISIBLE);
                                            }
                                        } else {
                                            aHolder.errorTxt.setText("");
                                            aHolder.errorTxt.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else {
                                    if (mPointsChecked) {
                                        if (aData.ISMYPOINTUSE.equals("N")) {
                                            aHolder.errorTxt
                                                    .setText(R.string.points_not_applicable);
                                            aHolder.errorTxt.setVisibility(View.VISIBLE);
                                        } else {
                                            aHolder.errorTxt.setText("");
                                            aHolder.errorTxt.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        aHolder.errorTxt.setText("");
                                        aHolder.errorTxt.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                if (mPointsChecked) {
                                    if (aData.ISMYPOINTUSE.equals("N")) {
                                        aHolder.errorTxt.setText(R.string.points_not_applicable);
                                        aHolder.errorTxt.setVisibility(View.VISIBLE);
                                    } else {
                                        aHolder.errorTxt.setText("");
                                        aHolder.errorTxt.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    aHolder.errorTxt.setText("");
                                    aHolder.errorTxt.setVisibility(View.INVISIBLE);
                                }

                            }
                        }
                    }
                    break;

                // The prompt states how many regular cart items could be added to this buy-now
                // order.
                case TYPE_DIRECTBUY:
                    AddItemHolder aAddHolder = (AddItemHolder) holder;
                    aAddHolder.mTitleTxtView
                            .setText(getString(R.string.cart_add_item, mNumCartItems));
                    break;

                default:
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return mCartDeals.size();
        }

        public final class PointsViewHolder extends RecyclerView.ViewHolder {

            public TextView mTitle;
            public TextView mDiscountTxtView;
            public CheckBox mCheckbox;

            public PointsViewHolder(View aView) {
                super(aView);
                mTitle = (TextView) aView.findViewById(R.id.mypoints_header);
                mDiscountTxtView = (TextView) aView.findViewById(R.id.mypoints_deduct_amount);
                mCheckbox = (CheckBox) aView.findViewById(R.id.mypoints_checkbox);
            }
        }


        public final class VoucherViewHolder extends RecyclerView.ViewHolder {
            public TextView mTitle;
            public TextView mSavingTxtVw;
            public TextView mPromoTxtVw;
            public EditText mPromoEdVw;
            public Button mBtn;

            public VoucherViewHolder(View aView) {
                super(aView);
                mTitle = (TextView) aView.findViewById(R.id.promo_code);
                mSavingTxtVw = (TextView) aView.findViewById(R.id.promocode_saving_id);
                mPromoTxtVw = (TextView) aView.findViewById(R.id.description);
                mPromoEdVw = (EditText) aView.findViewById(R.id.promo_edittxt);
                mBtn = (Button) aView.findViewById(R.id.apply_button);
                // The typed code is trimmed and stripped of HTML markup, and an empty result asks
                // for a valid code. The cleaned text is written back into the field before the
                // check is sent.
                mBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String fromPdHtml = Html.fromHtml(mPromoEdVw.getText().toString().trim()).toString();
                        if (TextUtils.isEmpty(fromPdHtml)) {
                            Utils.showDialog((Activity) mContext, CartFragment.this,
                                    R.string.valid_promo_code, "Error");
                            return;
                        } else {
                            mPromoEdVw.setText(fromPdHtml);
                        }
                        int position = (int) mBtn.getTag();
                        applyPromoCode(position, fromPdHtml);
                    }
                });
            }
        }

        /**
         * Both prompt buttons are handled by the fragment's onClick, under add_btn and no_btn.
         */
        public final class AddItemHolder extends RecyclerView.ViewHolder {

            TextView mTitleTxtView;

            public AddItemHolder(View aView) {
                super(aView);
                mTitleTxtView = (TextView) aView.findViewById(R.id.title);
                aView.findViewById(R.id.add_btn).setOnClickListener(CartFragment.this);
                aView.findViewById(R.id.no_btn).setOnClickListener(CartFragment.this);
            }
        }

        /**
         * Each row gets its own ArrayAdapter over the shared mQtyList. Presses on the remove text
         * and location clear mQuantityOp through onTouch.
         */
        public final class ListItemViewHolder extends RecyclerView.ViewHolder {

            AQuery      aq;
            ImageView   mDealIcon;
            TextView    name;
            TextView    detail;
            TextView    price;
            TextView    totalPrice;
            TextView    locationTitle;
            TextView    location;
            TextView    removeTxt;
            TextView    errorTxt;
            Spinner     mQtySpinner;
            EditText    mQtyEditText;


            public ListItemViewHolder(View aView) {
                super(aView);
                aq = new AQuery(aView);
                mDealIcon = (ImageView) aView.findViewById(R.id.deal_icon);
                name = (TextView) aView.findViewById(R.id.name);
                detail = (TextView) aView.findViewById(R.id.detail);
                price = (TextView) aView.findViewById(R.id.price_id);
                totalPrice = (TextView) aView.findViewById(R.id.total_price_value_id);
                locationTitle = (TextView) aView.findViewById(R.id.location_title_id);
                location = (TextView) aView.findViewById(R.id.location_value_id);
                removeTxt = (TextView) aView.findViewById(R.id.remove_txt_id);
                errorTxt = (TextView) aView.findViewById(R.id.error_msg_id);
                mQtySpinner = (Spinner) aView.findViewById(R.id.qty_spinner);
                mQtyEditText = (EditText) aView.findViewById(R.id.quantity_id_txt);
                removeTxt.setOnClickListener(CartFragment.this);
                removeTxt.setOnTouchListener(CartFragment.this);
                location.setOnClickListener(CartFragment.this);
                location.setOnTouchListener(CartFragment.this);
                mQtySpinner.setOnItemSelectedListener(CartFragment.this);
                ArrayAdapter<Integer> aAdapter = new ArrayAdapter<Integer>(mContext,
                        androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                        mQtyList);
                mQtySpinner.setAdapter(aAdapter);
            }
        }
    }

    /**
     * While a removal is waiting for its delayed refresh, positions in mCartDeals may not match
     * the screen, so every click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (mRefreshPending)
            return;
        switch (v.getId()) {
            // Declining drops index 0, which is where parseResponse puts the prompt. mShowAddDiaog
            // is cleared so later reloads do not bring the prompt back.
            case R.id.no_btn:
                mShowAddDiaog = false;
                mCartDeals.remove(0);
                mAdapter.notifyDataSetChanged();

                break;

            // Leaving buy-now mode makes later requests omit directbuyonly, so the "addother"
            // reload returns the whole cart.
            case R.id.add_btn:
                mIsBuyNow = false;
                mShowAddDiaog = false;
                mCartRequest = "addother";
                cartService();
                break;

            // In checkout mode both branches end the case. The code that opens CheckoutActivity
            // after this block runs only in cart mode.
            case R.id.submit_btn:
                if (mIsCheckout) {
                    if (mNumTotalCartItems > 0) {

                        // The expiry check uses the same end-of-day rule as row binding, but only
                        // when the order has exactly one deal.
                        if (mNumDeals == 1) {
                            DealsData data = null;
                            for (int i = 0; i < mCartDeals.size(); i++) {
                                if (mCartDeals.get(i) instanceof DealsData) {
                                    data = (DealsData) mCartDeals.get(i);
                                    break;
                                }
                            }
                            if (data != null) {
                                Date aStrDate = new Date();
                                try {
                                    aStrDate = mDateFormat.parse(data.END_DATE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(aStrDate);
                                cal.add(Calendar.DATE, 1);
                                aStrDate = cal.getTime();
                                if (mCurrDate.after(aStrDate)) {
                                    Utils.showDialog((Activity) mContext, this,
                                            R.string.deal_expired, "Error");
                                    return;
                                }
                            }
                        }

                        mQuantityOp = false;
                        mAdapter.notifyDataSetChanged();
                        // A code that did not pass the last check is cleared so it is not handed
                        // to payment or voucher download.
                        if (!mValidPromo) {
                            mPromo = "";
                        }
                        // A subscribed user with subscription enabled, or a check that priced the
                        // order at 0, gets a voucher without payment. Everything else goes to
                        // CheckoutActivity.proceedPay with the current counts and deals.
                        if ((mSubscribedUser == 1 && mSubsEnabled == 1)
                                || mFreeDownload) {
                            downloadVoucher();
                        } else {
                            ((CheckoutActivity) mContext)
                                    .proceedPay(mIsBuyNow, mValidPoints, mPromo,
                                            mNumTotalCartItems, mNumBuyNowItems,dealsList);
                        }
                        break;
                    } else {
                        Utils.showDialog((Activity) mContext, this, R.string.empty_cart,
                                "Error");
                        break;
                    }
                }
                // The checkout screen reports back through request code 912 in onActivityResult,
                // and two checkout steps are recorded for analytics.
                startActivityForResult(new Intent(mContext, CheckoutActivity.class).putExtra("FROM", mFrom), 912);
                EcommerceAnalytics.measureCheckoutStep(mContext, dealsList, "CheckoutStep1", 1, 0, "", "Cart", mFrom);
                EcommerceAnalytics.measureCheckoutStep(mContext, dealsList, "CheckoutStep2", 2, 0, "", "Checkout", mFrom);
                break;

            case R.id.location_value_id:
                mQuantityOp = false;
                // The deal's event is recorded now because the outlet picker's result in
                // onActivityResult sends "updateloc" for mEventId.
                DealsData aData = (DealsData) mCartDeals.get((Integer) v.getTag());
                mEventId = aData.EVENTID;
                mCartRequest = "updateloc";
                gotoChangeOutletScreen(aData.MERCHANTID, Locations.MerchantType.MID, aData.MERCHANTNAME);
                break;

            case R.id.remove_txt_id:
                mQuantityOp = false;
                // The removed row's position is kept in mListIndex so the reply can drop it
                // locally. The deal's OUTLET text is sent as the outlet.
                DealsData data = (DealsData) mCartDeals.get((Integer) v.getTag());
                mCartRequest = "remove";
                mEventId = data.EVENTID;
                mOutletId = data.OUTLET;
                mListIndex = (Integer) v.getTag();
                cartService();
                EcommerceAnalytics.removeProductFromCart(mContext, data);
                break;
            case R.id.promo_code:
                // Rebinds the tagged promo or points row.
                mAdapter.notifyItemChanged((int) v.getTag());
                break;

            case R.id.mypoints_header:
                mAdapter.notifyItemChanged((int) v.getTag());
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(DialogInterface aDialog, int aButton, String aTag) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // A press on the submit button, remove text or location disarms a pending typed quantity.
        // Returning false lets the click still be handled.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mQuantityOp = false;
        }

        return false;
    }

    /**
     * Sends a typed quantity when given the quantity field while mQuantityOp is armed. Empty text
     * or 0 becomes 1; for example, "0" sends 1 and "4" sends 4. Clearing focus means the field
     * must gain focus again to re-arm.
     */
    public void dispatchTouchEvent(View touchedView) {
        if (touchedView != null) {
            if (touchedView.getId() == R.id.quantity_id_txt) {
                if (mQuantityOp) {
                    Utils.hideSoftKeyboard((Activity) mContext);
                    mQuantityOp = false;

                    mOuantityIndex = (int) touchedView.getTag();
                    DealsData aData = (DealsData) mCartDeals.get(mOuantityIndex);
                    mCartRequest = "addqty";
                    String str = ((EditText) touchedView).getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        mQuantity = Integer.parseInt(str);
                        if (mQuantity == 0) {
                            mQuantity = 1;
                        }
                    } else {
                        mQuantity = 1;
                    }
                    mEventId = aData.EVENTID;
                    cartService();
                    touchedView.clearFocus();
                }
            }
        }
    }

    /**
     * mPromoApplied makes the "check" reply warn if the code gives no discount.
     */
    private void applyPromoCode(int aIndex, String aPromo) {
        Utils.hideSoftKeyboard((Activity) mContext);
        mPromoApplied = true;
        mPromo = aPromo;
        mCartRequest = "check";
        cartService();
    }

    @Override
    public void onItemSelected(AdapterView<?> aSpinner, View arg1, int aIndex, long id) {
        DealsData aData = (DealsData) mCartDeals.get((int) aSpinner.getTag());
        // Spinner index 2 means quantity 3. A request is sent only when this differs from the
        // stored QUANTITY, which also keeps selections made during binding from sending anything.
        int newQty = aIndex + 1;
        if (newQty != Integer.valueOf(aData.QUANTITY)) {
            mOuantityIndex = (int) aSpinner.getTag();
            mCartRequest = "addqty";
            mQuantity = newQty;
            mEventId = aData.EVENTID;
            cartService();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean aChecked) {

        // Toggling points re-prices the order. mPromoApplied is cleared so this check shows no
        // promo warning, while a valid code still goes with the request.
        if (button.getId() == R.id.mypoints_checkbox) {
            mPointsChecked = aChecked;
            mPromoApplied = false;
            mCartRequest = "check";
            cartService();
        }
    }

}
