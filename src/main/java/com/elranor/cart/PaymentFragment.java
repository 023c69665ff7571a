/*
 * Runs the checkout payment screen. It loads the allowed payment methods and the total from the
 * server, then shows one collapsible section each for mobile-operator billing, credit card, debit
 * card, net banking and wallets. The Pay button acts on whichever section is open. Card and
 * net-banking payments go through CitrusClient.simpliPay with the shared callbackTransaction.
 * Wallets first fetch an order id and then hand off to the PaytmPGService, MobikwikSDK or
 * PayWithAmazon flow, and operator billing opens a WebView activity. Successful paths update the
 * stored CART_COUNTS and call CheckoutActivity.showPaymentSuccssScreen. setParams needs the views
 * from onCreateView and citrusClient from onActivityCreated, so it must be called after both.
 */
package com.elranor.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.pwain.sdk.PWAINCallback;
import com.amazon.pwain.sdk.PWAINException;
import com.amazon.pwain.sdk.PWAINMerchantBackend;
import com.amazon.pwain.sdk.PWAINProcessPaymentResponse;
import com.amazon.pwain.sdk.PayWithAmazon;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.Environment;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusConfig;
import com.citrus.sdk.classes.CitrusException;
import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;
import com.citrus.sdk.login.AccessType;
import com.citrus.sdk.login.CitrusLoginApi;
import com.citrus.sdk.payment.CardOption;
import com.citrus.sdk.payment.CreditCardOption;
import com.citrus.sdk.payment.DebitCardOption;
import com.citrus.sdk.payment.MerchantPaymentOption;
import com.citrus.sdk.payment.NetbankingOption;
import com.citrus.sdk.payment.PaymentOption;
import com.citrus.sdk.payment.PaymentType;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.citrus.widgets.CardNumberEditText;
import com.citrus.widgets.ExpiryDate;
import com.fenrorio.graphics.BitmapCallBack;
import com.facebook.FacebookSdk;
import com.sellerix.sdk.MobikwikSDK;
import com.sellerix.sdk.lib.MKTransactionResponse;
import com.sellerix.sdk.lib.Transaction;
import com.sellerix.sdk.lib.TransactionConfiguration;
import com.sellerix.sdk.lib.User;
import com.sellerix.sdk.lib.payinstrument.PaymentInstrumentType;
import com.elranor.EcommerceAnalytics;
import com.elranor.R;
import com.elranor.WebView_Activity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.CartPaymentData;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for several things. IFlowUI delivers server request results to
 * onOperationEnded. View.OnClickListener takes every click, including operator pages and
 * saved-card delete icons, which are told apart by view id and tag. OnItemSelectedListener serves
 * the bank spinner and OnPageChangeListener the operator pager. AppDialogListener re-enables the
 * Pay button whenever an error dialog passed this fragment is closed.
 */
public class PaymentFragment  extends Fragment implements IFlowUI,View.OnClickListener,AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener
        ,AppDialog.AppDialogListener{
    /**
     * Set only by setParams and sent with every server request and payment URL, though each
     * request encodes it differently ("yes"/"" for options, "1"/"0" for order id and cards, "1"/""
     * for net banking).
     */
    private boolean mDirectBuy=false;
    private boolean mMyPoints=false;
    private String mPromoCode=null;
    private Context mContext;
    /**
     * Written by the new-card and saved-card toggles in onClick; the Pay handler decides between
     * saved and new cards from the saved list's visibility instead.
     */
    private boolean isSavedCard;
    private EditText cc_editCardHolderName;
    private EditText cc_editCVV;
    private EditText mMobileEditVw;
    private EditText mMobilePinEdt;
    private LinearLayout mPageLayout;
    private CheckBox cc_checkBoxSaveCard;
    private CardNumberEditText cc_editCardNumber;
    private ExpiryDate cc_editExpiryDate;
    private EditText dc_editCardHolderName;
    private EditText dc_editCVV;
    private CheckBox dc_checkBoxSaveCard;
    private CardNumberEditText dc_editCardNumber;
    private ExpiryDate dc_editExpiryDate;
    private OperatorPagerAdapter mOpAdapter;
    private ArrayList<NetbankingOption> mNetbankingOptionsList;
    private TextView ccNewCardOptionTv, ccSavedCardOptionTv;
    private TextView dcNewCardOptionTv, dcSavedCardOptionTv;
    private RecyclerView cc_cardListLayout;
    private RecyclerView dc_cardListLayout;
    private TextView mInfotxtView;
    private Button mPayButton;
    private ProgressDialog mProDialog;
    /**
     * Request code for the operator-billing WebView activity; onActivityResult tells it apart from
     * 101, which is used for the MobikwikSDK activity.
     */
    private int OPRATOR_PAYMENT_REQUEST_CODE=102;
    private CitrusClient citrusClient=null;
    /**
     * Merchant payment options returned by CitrusClient; the net-banking bank list is taken from
     * it in getBankList.
     */
    private MerchantPaymentOption mLoadMoneyPaymentOptions=null;
    private TextView mPriceTxtView;
    /**
     * Card type used by callPaymentByCard; switched to CREDIT or DEBIT only when the matching
     * section is expanded, and defaults to DEBIT.
     */
    private CardOption.CardType cType= CardOption.CardType.DEBIT;
    private RecyclerViewAdapter nbGridAdapter;
    private NBSpinnerAdapter nbSpinnerAdapter;
    /**
     * Index of the chosen bank in the net-banking grid, or -1 for none; the grid highlight and
     * callPaymentByNetBanking both read it.
     */
    private int nbGridSelationFlag=-1;
    /**
     * Spinner position of the chosen bank; 0 is the placeholder row and -1 means the spinner has
     * not reported yet, so only values above 0 count as a choice.
     */
    private int nbSpinnerSelectionFlag=-1;
    /**
     * Enabled mobile operators from the server; OperatorPagerAdapter reads this list directly, and
     * the selected flag on each entry marks the single chosen operator.
     */
    private List<CartPaymentData.Operator> mOperators=new ArrayList<>();
    /**
     * Wallet tiles shown in the wallet grid: the enabled server wallets plus the Amazon entry
     * added locally. WalletsAdapter reads this list directly.
     */
    private List<CartPaymentData.Operator> mWalletOptions=new ArrayList<>();
    RecyclerView walletRecView;
    /**
     * Index into mWalletOptions of the tapped wallet, or -1 when none has been tapped; it is not
     * reset when the wallet list is rebuilt.
     */
    private int walletSelectionFlag=-1;

    private CardView mOperatorCardV;
    private CardView mCreditCardV;
    private CardView mDebitCardV;
    private CardView mNBCardV;
    private CardView mWalletCardV;
    private RelativeLayout mOperatorLayout;
    private RelativeLayout mCCLayout;
    private RelativeLayout mDCLayout;
    private RelativeLayout mWalletLayout;
    private RelativeLayout mNetbankingLayout;

    private RelativeLayout mCCDetailLayout;
    private RelativeLayout mDCDetailLayout;

    private  SavedOptionsAdapter savedCCAdapter, savedDCAdapter;
    /**
     * The saved-card adapters hold these same list objects, so fetchSavedCard clears and refills
     * them in place rather than replacing them.
     */
    private ArrayList<PaymentOption> savedDebitCardList=new ArrayList<PaymentOption>();
    private ArrayList<PaymentOption> savedCreditCardList=new ArrayList<PaymentOption>();
    private SavedOptionsAdapter savedOptionsAdapter=null;
    /**
     * Order total from the payment-options response; it is billed for card and net-banking
     * payments and passed to the success screen.
     */
    private float mAmount;
    private MySpinner mBanksSpinner;
    /**
     * Banks from index 6 onward of the sorted bank list, backing the spinner. Spinner position p
     * maps to index p-1 here because the spinner adapter inserts a placeholder at 0.
     */
    private List<NetbankingOption> subListNetbankingOption;
    /**
     * Cart size and direct-buy count from setParams. A direct-buy success stores their difference
     * as the new cart count, e.g. 5 cart items and 2 bought now leaves 3.
     */
    private int mCartItems;
    private int mBuyNowItems;
    private String userId;
    private String userEmail= "";
    private String userMobile;

    /**
     * Order id and payment-mode label passed to the success screen and to ecommerceCheckoutSix;
     * each payment path overwrites them before or on success.
     */
    String analyticsOrderId;
    String paymentMode;

    public  static  PaymentFragment newInstance(){
        return  new PaymentFragment();
    }

    /**
     * Keeps the host activity as mContext. The many casts to Activity and CheckoutActivity in this
     * class depend on it, and OperatorPagerAdapter's fields read it when the adapter is built.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext=context;
    }

    /**
     * Stores the checkout flags and always reloads payment options. The Citrus login and
     * saved-card fetch are redone only on the first call or when the stored user id differs from
     * the cached one, so repeated calls for the same user do not log in again.
     */
    public void setParams(boolean directBuy, boolean myPoints, String promoCode,int cartItems,int buynowItems) {
        mDirectBuy=directBuy;
        mMyPoints=myPoints;
        mPromoCode=promoCode;
        mCartItems=cartItems;
        mBuyNowItems=buynowItems;
        String pUsrId= Preference_Manager.readString(mContext,"user_id","");
        // userId starts null, so TextUtils.isEmpty makes the first call always take this branch.
        if(TextUtils.isEmpty(userId) || !userId.equals(pUsrId)) {
            userId= Preference_Manager.readString(mContext,"user_id","");
            userEmail= Preference_Manager.readString(mContext,"user_email","");
            userMobile= Preference_Manager.readString(mContext,"user_mobile","");
            // Keeps only the last ten characters of a longer stored mobile, e.g. "001234567890"
            // (12 characters) becomes substring(2, 12) = "1234567890"; ten or fewer characters are
            // left as they are.
            if(!TextUtils.isEmpty(userMobile) && userMobile.length()>10){
                userMobile=userMobile.substring(userMobile.length()-10,userMobile.length());
            }
            linkedUser();
        }
        // Runs after linkedUser has started its request, so the saved-card fetch and the options
        // request run at the same time.
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPayButton.setClickable(true);
        // 101 is the request code callPaymentByMWalletMobiKwik starts the MobikwikSDK activity
        // with; its result is read from the "MK_EXT_TXN_RESP" extra.
        if(requestCode==101){
            if(data!=null){
                MKTransactionResponse mkResponse = (MKTransactionResponse) data.getSerializableExtra("MK_EXT_TXN_RESP");
                // A status code of exactly "0" is treated as success; any other code shows the
                // SDK's message, and nothing is shown when that message is empty.
                if (!mkResponse.statusCode.equals("0")) {
                    if(!TextUtils.isEmpty(mkResponse.statusMessage)){
                        Utils.showDialog((Activity) mContext,this,mkResponse.statusMessage,"Error");
                    }
                } else {
                    // On success the cart count drops by the direct-buy items, or goes to zero for
                    // a full-cart purchase, before the success screen opens.
                    if(mContext instanceof CheckoutActivity){
                        if (mDirectBuy){
                            Preference_Manager.saveInt(mContext,"CART_COUNTS",(mCartItems-mBuyNowItems));
                        }else{
                            Preference_Manager.saveInt(mContext,"CART_COUNTS",0);
                        }
                        paymentMode="mobikwik";
                        ((CheckoutActivity)mContext).showPaymentSuccssScreen(mAmount,analyticsOrderId,paymentMode);
                    }
                }
            }
        }else if(requestCode==OPRATOR_PAYMENT_REQUEST_CODE){
            // Only RESULT_OK is handled; a cancelled or other result code re-enables Pay and shows
            // nothing.
            if(resultCode == Activity.RESULT_OK){
                if(data!=null){
                    // The WebView activity returns "status" (1 success, 0 failure) and an optional
                    // "data" message; a missing status defaults to -1 and falls to the generic
                    // error.
                    int status=data.getIntExtra("status",-1);
                    String msg=data.getStringExtra("data");
                    if(status==1){
                        if (mDirectBuy){
                            Preference_Manager.saveInt(mContext,"CART_COUNTS",(mCartItems-mBuyNowItems));
                        }else{
                            Preference_Manager.saveInt(mContext,"CART_COUNTS",0);
                        }
                        ((CheckoutActivity)mContext).showPaymentSuccssScreen(mAmount,analyticsOrderId,paymentMode);
                    }else if(status==0 && !TextUtils.isEmpty(msg)){
                        Utils.showDialog((Activity) mContext,this,msg,"Error");
                    }else{
                        Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong,"Error");
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole screen and wires its listeners; data arrives later through setParams,
        // getBankList and fetchSavedCard, which fill the adapters created here.
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        cc_editCardNumber= (CardNumberEditText) view.findViewById(R.id.cc_cardHolderNumber);
        cc_editExpiryDate= (ExpiryDate) view.findViewById(R.id.cc_cardExpiry);
        cc_editCardHolderName= (EditText)view.findViewById(R.id.cc_cardHolderName);
        cc_editCVV= (EditText)view.findViewById(R.id.cc_cardCvv);
        cc_checkBoxSaveCard =((CheckBox) view.findViewById(R.id.cc_checkboxSaveCard));

        dc_editCardNumber= (CardNumberEditText) view.findViewById(R.id.dc_cardHolderNumber);
        dc_editExpiryDate= (ExpiryDate) view.findViewById(R.id.dc_cardExpiry);
        dc_editCardHolderName=  ((EditText)view.findViewById(R.id.dc_cardHolderName));
        dc_editCVV=((EditText)view.findViewById(R.id.dc_cardCvv));
        dc_checkBoxSaveCard =((CheckBox) view.findViewById(R.id.dc_checkboxSaveCard));

        RecyclerView nbRecView = (RecyclerView) view.findViewById(R.id.netbankingRecycler);
        // The same spacing decoration instance is added to both the bank grid and the wallet grid.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mContext, R.dimen.grid_item_spacing);
        nbRecView.addItemDecoration(itemDecoration);
        nbRecView.setHasFixedSize(true);
        // Three columns; with the grid capped at six banks this gives at most two rows.
        nbRecView.setLayoutManager(new GridLayoutManager(mContext,3));

        // mNetbankingOptionsList is still null here; getItemCount returns 0 for a null list until
        // getBankList supplies one through setItems.
        nbGridAdapter=new RecyclerViewAdapter(mContext,mNetbankingOptionsList);
        nbRecView.setAdapter(nbGridAdapter);

        walletRecView = (RecyclerView) view.findViewById(R.id.walletsRecycler);
        walletRecView.addItemDecoration(itemDecoration);
        walletRecView.setHasFixedSize(true);
        walletRecView.setLayoutManager(new GridLayoutManager(mContext,3));
        mWalletLayout = (RelativeLayout) view.findViewById(R.id.wallets_layout);

        mCCLayout=(RelativeLayout) view.findViewById(R.id.credit_card_layout);
        mCCDetailLayout =(RelativeLayout) view.findViewById(R.id.cc_detail_layout);
        mDCLayout=(RelativeLayout) view.findViewById(R.id.debit_card_layout);
        mDCDetailLayout =(RelativeLayout) view.findViewById(R.id.dc_detail_layout);
        mOperatorLayout=(RelativeLayout) view.findViewById(R.id.operator_expand_layout);
        mNetbankingLayout=(RelativeLayout) view.findViewById(R.id.netbanking_layout);

        mBanksSpinner= (MySpinner) view.findViewById(R.id.bank_spinner);
        // The custom spinner is given this fragment as its listener; see onItemSelected for how
        // its events are read.
        mBanksSpinner.setOnItemSelectedEvenIfUnchangedListener(this);

        // All five section headers share onClick, which toggles the matching section and closes
        // whichever other section is open.
        view.findViewById(R.id.mob_operator_txt_id).setOnClickListener(this);
        view.findViewById(R.id.cc_tv_id).setOnClickListener(this);
        view.findViewById(R.id.dc_tv_tid).setOnClickListener(this);
        view.findViewById(R.id.netbanking_tv_id).setOnClickListener(this);
        view.findViewById(R.id.wallet_tv_id).setOnClickListener(this);

        ccNewCardOptionTv = (TextView) view.findViewById(R.id.cc_new_card_option);
        ccSavedCardOptionTv = (TextView) view.findViewById(R.id.cc_saved_card_option);
        dcNewCardOptionTv = (TextView) view.findViewById(R.id.dc_new_card_option);
        dcSavedCardOptionTv = (TextView) view.findViewById(R.id.dc_saved_card_option);


        ccNewCardOptionTv.setOnClickListener(this);
        ccSavedCardOptionTv.setOnClickListener(this);
        dcNewCardOptionTv.setOnClickListener(this);
        dcSavedCardOptionTv.setOnClickListener(this);


        mOperatorCardV=(CardView)view.findViewById(R.id.operator_cardview);
        mCreditCardV=(CardView)view.findViewById(R.id.cc_cardview);
        mDebitCardV=(CardView)view.findViewById(R.id.dc_cardview);
        mNBCardV=(CardView)view.findViewById(R.id.netbanking_cardview);
        mWalletCardV=(CardView)view.findViewById(R.id.wallet_cardview);

        // Replaces the list built at field initialisation; the pager adapter created below reads
        // the field on each call, so it always sees this list.
        mOperators=new ArrayList<>();
        ViewPager pager = (ViewPager) view.findViewById(R.id.operator_pager);
        mMobileEditVw=(EditText)view.findViewById(R.id.mobilenum);
        mMobilePinEdt=(EditText)view.findViewById(R.id.mobilepin);
        pager.setPageMargin(10);
        // Swiping to a page selects that operator through onPageSelected, just as tapping a page
        // does.
        pager.addOnPageChangeListener(this);
        mOpAdapter = new OperatorPagerAdapter();
        pager.setAdapter(mOpAdapter);

        mPageLayout=(LinearLayout) view.findViewById(R.id.payment_layout);
        mInfotxtView=(TextView) view.findViewById(R.id.info);
        mPriceTxtView=(TextView)view.findViewById(R.id.total_price);
        mPayButton=(Button)view.findViewById(R.id.pay_button);
        mPayButton.setOnClickListener(this);

        // This fragment is passed as click listener; onClick handles the delete_saved_card_icon id
        // and expects a PaymentOption as the view's tag.
        savedCCAdapter = new SavedOptionsAdapter(getActivity(), this, savedCreditCardList);

        cc_cardListLayout = (RecyclerView) view.findViewById(R.id.cc_card_list);
        cc_cardListLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        cc_cardListLayout.setAdapter(savedCCAdapter);

        savedDCAdapter = new SavedOptionsAdapter(getActivity(), this, savedDebitCardList);

        dc_cardListLayout = (RecyclerView) view.findViewById(R.id.dc_card_list);
        dc_cardListLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        dc_cardListLayout.setAdapter(savedDCAdapter);


        return  view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initalizeCitrus();
        getBankList();
        setTransactionCallback();
    }
    /**
     * Hides the page behind a progress dialog until CART_PAYMENT_OPTIONS returns; onOperationEnded
     * dismisses the dialog and either reveals the page or shows the info text.
     */
    private void getData(){
        mInfotxtView.setVisibility(View.GONE);
        mProDialog= ProgressDialog.show(mContext,"",getString(R.string.please_wait));
        mPageLayout.setVisibility(View.INVISIBLE);
        Bundle bundle=new Bundle();
        // The device's Settings.Secure.ANDROID_ID is sent as the unique id together with the
        // stored user id.
        bundle.putString("uniqueid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        bundle.putString("userid", Preference_Manager.readString(mContext,"user_id",""));
        bundle.putString("directbuyonly",mDirectBuy?"yes":"");
        bundle.putInt("mypoints",mMyPoints?1:0);
        bundle.putString("promocode",mPromoCode);
        new RequestFlowController(mContext,this).requestFlow(IFlowController.CART_PAYMENT_OPTIONS,bundle);
    }
    /**
     * Asks the server for an order id in the given wallet mode; the CART_ORDER_ID branch of
     * onOperationEnded then starts the wallet chosen at that moment.
     */
    private void getOrderId(String mode){
        mProDialog= ProgressDialog.show(mContext,"",getString(R.string.please_wait));
        Bundle bundle=new Bundle();
        bundle.putString("mode",mode);
        bundle.putString("userid",userId);
        bundle.putString("directbuy",mDirectBuy?"1":"0");
        bundle.putInt("mypoints",mMyPoints?1:0);
        bundle.putString("promocode",mPromoCode);
        new RequestFlowController(mContext,this).requestFlow(IFlowController.CART_ORDER_ID,bundle);
    }

    @Override
    public void onPageSelected(int position) {
        makeOperatorSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onOperationStarted(int requestId) {

    }

    /**
     * Results are ignored once the fragment is detached. Otherwise the shared progress dialog is
     * dismissed first, whatever the request id.
     */
    @Override
    public void onOperationEnded(int requestId, RequestResult result) {
        if(isAdded()){
            if(mProDialog!=null && mProDialog.isShowing()){
                mProDialog.dismiss();
            }
            switch(requestId){
                case IFlowController.CART_ORDER_ID:
                    if(result!=null){
                        if(!result.isRequestFailed()){
                            OrderData data=(OrderData)result.getRequestResponse();
                            if(data!=null){
                                // When the "operator_login" preference is true the wallet flows
                                // get an empty email instead of the stored one.
                                String email= Preference_Manager.readBoolean((Activity) mContext,"operator_login",false)?"":userEmail;
                                // The wallet is picked again from walletSelectionFlag when the
                                // response arrives, not from the mode sent with the request; an
                                // open wallet section with an unknown key starts nothing.
                                if(mWalletLayout.isShown() && "paytm".equals(mWalletOptions.get(walletSelectionFlag).key)){
                                    callPaymentByMWalletPaytm(data.FINAL_AMOUNT,email,userMobile,data.ORDERID);
                                }

                                else if(mWalletLayout.isShown() && "mobikwik".equals(mWalletOptions.get(walletSelectionFlag).key)){
                                    callPaymentByMWalletMobiKwik(data.FINAL_AMOUNT,email,userMobile,data.ORDERID);
                                } else if (mWalletLayout.isShown() && "amazon".equals(mWalletOptions.get(walletSelectionFlag).key)) {
                                    callPaymentByMWalletAmazonPay(data.FINAL_AMOUNT,email,userMobile,data.ORDERID);

                                }
                            }
                        } else{
                            // Failed requests are told apart by the Volley error type: no
                            // connection, timeout, or anything else.
                            if(result.getError() instanceof NoConnectionError){
                                Utils.showDialog((Activity) mContext,this,R.string.no_connection,"Error");
                            }else if(result!=null && result.getError() instanceof TimeoutError){
                                Utils.showDialog((Activity) mContext,this,R.string.timeout_error,"Error");
                            }else{
                                Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong_try_again,"Error");
                            }
                        }
                    } else{
                        Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong,"Error");
                    }
                    break;
                // Server check of a completed Amazon Pay payment, sent from pwainCallback. Only a
                // "true" status, compared case-insensitively, counts as success; anything else
                // shows a generic error.
                case IFlowController.AMAZON_PAY_SUBMIT:
                    if (result != null) {
                        if (!result.isRequestFailed()) {
                            STATUS_Data data = (STATUS_Data) result.getRequestResponse();
                            if(data!=null && "true".equalsIgnoreCase(data.status)){
                                mPayButton.setClickable(true);
                                if (mContext instanceof CheckoutActivity) {
                                    if (mDirectBuy) {
                                        Preference_Manager.saveInt(mContext, "CART_COUNTS", (mCartItems - mBuyNowItems));
                                    } else {
                                        Preference_Manager.saveInt(mContext, "CART_COUNTS", 0);
                                    }
                                    paymentMode="amazon";
                                    ((CheckoutActivity) mContext).showPaymentSuccssScreen(mAmount,analyticsOrderId,paymentMode);
                                }

                            }else{
                                Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong,"Error");
                            }
                        }else{
                            if(result.getError() instanceof NoConnectionError){
                                Utils.showDialog((Activity) mContext,this,R.string.no_connection,"Error");
                            }else if(result!=null && result.getError() instanceof TimeoutError){
                                Utils.showDialog((Activity) mContext,this,R.string.timeout_error,"Error");
                            }else{
                                Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong_try_again,"Error");
                            }
                        }
                    }else{
                        Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong,"Error");
                    }
                    break;

                // Builds the screen from the server's payment list. An empty or missing list shows
                // the info text and keeps the page invisible.
                case IFlowController.CART_PAYMENT_OPTIONS:
                    if(result!=null){
                        if(!result.isRequestFailed()){
                            CartPaymentData data=(CartPaymentData)result.getRequestResponse();
                            if(data!=null &&data.payment!=null && data.payment.size()>0 ){
                                mPageLayout.setVisibility(View.VISIBLE);
                                mAmount=data.amount;
                                mPriceTxtView.setText(getString(R.string.add_price_txt,mAmount));
                                // Each entry's key, compared case-insensitively, shows or hides
                                // one section card; unknown keys are skipped, and a card with no
                                // entry keeps its layout visibility.
                                for(CartPaymentData.CartPayment payment: data.payment) {
                                    if("mobile".equalsIgnoreCase(payment.key)) {
                                        mOperatorCardV.setVisibility(payment.enable?View.VISIBLE:View.GONE);
                                    } else if("credit".equalsIgnoreCase(payment.key)) {
                                        mCreditCardV.setVisibility(payment.enable?View.VISIBLE:View.GONE);
                                    } else if("debit".equalsIgnoreCase(payment.key)) {
                                        mDebitCardV.setVisibility(payment.enable?View.VISIBLE:View.GONE);
                                    }else if("banking".equalsIgnoreCase(payment.key)) {
                                        mNBCardV.setVisibility(payment.enable?View.VISIBLE:View.GONE);
                                    }else if("wallet".equalsIgnoreCase(payment.key)) {
                                        mWalletCardV.setVisibility(payment.enable?View.VISIBLE:View.GONE);
                                    }
                                    // Only enabled operators are kept, and the pager is refreshed
                                    // so its pages match the new list.
                                    if("mobile".equalsIgnoreCase(payment.key) && payment.operators!=null){
                                        mOperators.clear();
                                        for(CartPaymentData.Operator op: payment.operators){
                                            if(op.enable)
                                                mOperators.add(op);
                                        }
                                        mOpAdapter.notifyDataSetChanged();
                                    }
                                    if("wallet".equalsIgnoreCase(payment.key) && payment.operators!=null){
                                        mWalletOptions.clear();
                                        for(CartPaymentData.Operator op: payment.operators){
                                            // Disabled wallets and the "google" key are dropped
                                            // from the server list.
                                            if(op.enable && !"google".equals(op.key)) {
                                                mWalletOptions.add(op);
                                            }
                                        }

                                        // Amazon Pay is always offered, whatever the server sends
                                        CartPaymentData walletObj = new CartPaymentData();
                                        CartPaymentData.Operator amazon = walletObj.new Operator();
                                        amazon.enable = true;
                                        amazon.name="Amazon";
                                        amazon.key="amazon";
                                        mWalletOptions.add(amazon);
                                        // A fresh adapter is set every time the list is rebuilt;
                                        // walletSelectionFlag is left untouched.
                                        walletRecView.setAdapter(new WalletsAdapter(mContext));
                                    }
                                }
                            }else{
                                mInfotxtView.setText(R.string.something_went_wrong);
                                mInfotxtView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(result.getError() instanceof NoConnectionError){
                                mInfotxtView.setText(R.string.no_connection);
                            }else if(result!=null && result.getError() instanceof TimeoutError){
                                mInfotxtView.setText(R.string.timeout_error);
                            }else{
                                mInfotxtView.setText(R.string.something_went_wrong_try_again);
                            }
                            mInfotxtView.setVisibility(View.VISIBLE);
                        }
                    } else{
                        mInfotxtView.setText(R.string.something_went_wrong);
                        mInfotxtView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
    /**
     * Sets up the shared CitrusClient with credentials and environment from AppConstants, turns on
     * automatic OTP reading and applies the app's colours to the SDK screens. Any exception is
     * only printed.
     */
    private void initalizeCitrus(){
        try {
            citrusClient= CitrusClient.getInstance(mContext);
            citrusClient.enableLog(AppConstants.enableLogging);
            citrusClient.init(AppConstants.SIGNUP_ID, AppConstants.SIGNUP_SECRET, AppConstants.SIGNIN_ID, AppConstants.SIGNIN_SECRET, AppConstants.VANITY, AppConstants.environment);
            citrusClient.enableAutoOtpReading(true);
            CitrusConfig config=CitrusConfig.getInstance();
            config.setColorPrimary(AppConstants.colorPrimary);
            config.setColorPrimaryDark(AppConstants.colorPrimaryDark);
            config.setTextColorPrimary(AppConstants.textColor);
            config.setAccentColor(AppConstants.textColor);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void getBankList() {
        // Asks Citrus for the merchant's payment options; on success the banks are sorted and
        // split between the grid and the spinner, and errors are ignored, leaving both empty.
        CitrusClient.getInstance(mContext).getMerchantPaymentOptions(new Callback<MerchantPaymentOption>(){

            @Override
            public void success(MerchantPaymentOption merchantPaymentOption) {
                mLoadMoneyPaymentOptions = merchantPaymentOption;
                mNetbankingOptionsList = mLoadMoneyPaymentOptions.getNetbankingOptionList() ;
                // Orders banks by String.compareTo on the bank name, which is case-sensitive, so
                // upper-case names sort before lower-case ones.
                Collections.sort(mNetbankingOptionsList, new Comparator<NetbankingOption>()  //Sorted Alphabatical Order Bank List
                {
                    @Override
                    public int compare(NetbankingOption netbankingOption, NetbankingOption t1) {
                        return netbankingOption.getBankName().compareTo(t1.getBankName());
                    }
                });

                // The grid is given the sorted list object itself; it shows only the first six
                // entries.
                nbGridAdapter.setItems(mNetbankingOptionsList);
                nbGridAdapter.notifyDataSetChanged();
                setNBspinnerData();
            }

            @Override
            public void error(CitrusError error) {

            }
        });
    }

    // The first six banks are shown in the grid, the rest in the spinner
    private void setNBspinnerData(){
        // With six or fewer banks no spinner adapter is set. With ten banks the sublist covers
        // indexes 6 to 9 and the spinner shows the placeholder plus four banks.
        if(mNetbankingOptionsList.size() > 6) {
            subListNetbankingOption = mNetbankingOptionsList.subList(6, mNetbankingOptionsList.size());
            nbSpinnerAdapter = new NBSpinnerAdapter(subListNetbankingOption);
            mBanksSpinner.setAdapter(nbSpinnerAdapter);
        }
    }
    /**
     * Pays with a newly entered card. cType picks the debit or credit form and the mode sent in
     * the redirect URL. The card number is checked, the card is optionally saved, and then
     * simpliPay runs with callbackTransaction. The save request is sent before payment starts and
     * is not undone if payment fails.
     */
    private void callPaymentByCard(float amount,final String email, final String number) {
        final PaymentOption paymentOption;
        final String redirect_url;
        Amount billingAmount;
        // The card redirect URL encodes both flags as "1" or "0".
        final String mDirctBuyCode=mDirectBuy?"1":"0";
        final String mMyPointsCode=mMyPoints?"1":"0";
        String user_id=Preference_Manager.readString(mContext,"user_id","");
        // The float total becomes text with String.valueOf, e.g. 499.5f gives "499.5" and 500f
        // gives "500.0".
        billingAmount = new Amount(String.valueOf(amount));
        if (cType == CardOption.CardType.DEBIT) {
            paymentMode = "Debit Card";
            redirect_url = "https://auth.shop.example/alliance/cart/initpayment.php?req=processorder&platform=android&mode=DC&userid="+Uri.encode(user_id)+"&directbuy=" + mDirctBuyCode + "&mypoints=" + mMyPointsCode+ "&promocode=" + Uri.encode(mPromoCode);
            String cardHolder=  dc_editCardHolderName.getText().toString();
            String cardNumber = dc_editCardNumber.getText().toString();
            String cvv=dc_editCVV.getText().toString();
            Month expiryMonth =  dc_editExpiryDate.getMonth();
            Year expiryYear = dc_editExpiryDate.getYear();
            // A failed check returns before any SDK call; Pay is re-enabled only when the error
            // dialog, which has this fragment as listener, is closed.
            if(!validateCardNumber(cardNumber)){return;}
            paymentOption = new DebitCardOption(cardHolder,cardNumber,cvv,expiryMonth,expiryYear);
            // Saving goes through citrusClient, so it is tied to the user logged in by linkedUser.
            if(dc_checkBoxSaveCard.isChecked()){
                savePaymentOption(paymentOption);
            }
        } else {
            paymentMode = "Credit Card";
            redirect_url = "https://auth.shop.example/alliance/cart/initpayment.php?req=processorder&platform=android&mode=CC&userid="+Uri.encode(user_id)+"&directbuy=" + mDirctBuyCode + "&mypoints=" + mMyPointsCode+ "&promocode=" + Uri.encode(mPromoCode);
            String cardHolder=  cc_editCardHolderName.getText().toString();
            String cardNumber = cc_editCardNumber.getText().toString();
            String cvv=cc_editCVV.getText().toString();
            Month expiryMonth =  cc_editExpiryDate.getMonth();
            Year expiryYear = cc_editExpiryDate.getYear();
            if(!validateCardNumber(cardNumber)){return;}
            paymentOption= new CreditCardOption(cardHolder,cardNumber,cvv,expiryMonth,expiryYear);
            if(cc_checkBoxSaveCard.isChecked()){
                savePaymentOption(paymentOption);
            }

        }
        try {
            // The Citrus user is built from the email and mobile passed in, which the Pay handler
            // takes from the cached user fields.
            PaymentType.PGPayment pgPayment=new PaymentType.PGPayment(billingAmount,redirect_url, paymentOption,new CitrusUser(email,number));
            citrusClient.simpliPay(pgPayment, callbackTransaction);
            ((CheckoutActivity)mContext).ecommerceCheckoutSix(paymentMode);
        } catch (CitrusException e) {
            e.printStackTrace();
            Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong_try_again,"Error");
        }
    }

    /**
     * Checks only that the text is non-empty and at least 16 characters long; a 15-character
     * number is rejected and a 19-character one passes.
     */
    private boolean validateCardNumber(String cardNumber) {
        if(TextUtils.isEmpty(cardNumber) || cardNumber.length()<16){
            Utils.showDialog((Activity) mContext,this,R.string.card_error_msg,"Error");
            return false;
        }
        return true;
    }

    /**
     * Pays by net banking with the bank chosen in the spinner or the grid, the spinner taking
     * priority. With no choice in either an error dialog is shown and no payment starts.
     */
    private void callPaymentByNetBanking(float amount, String email, String number) {
        NetbankingOption netbankingOption;
        String redirect_url;
        Amount billingAmount;
        // Net banking sends directbuy as "1" or an empty string, unlike the card URLs.
        String mDirctBuyCode=mDirectBuy?"1":"";
        String mMyPointsCode=mMyPoints?"1":"0";
        String user_id=Preference_Manager.readString(mContext,"user_id","");
        redirect_url =  "https://auth.shop.example/alliance/cart/initpayment.php?req=processorder&platform=android&mode=NB&userid="+Uri.encode(user_id) +"&directbuy="+mDirctBuyCode+"&mypoints="+ mMyPointsCode+"&promocode="+Uri.encode(mPromoCode);
        billingAmount = new Amount(String.valueOf(amount));
        // Spinner position 3 picks sublist index 2, which is bank number 9 of the sorted list.
        if(nbSpinnerSelectionFlag>0){
            // spinner position 0 is the "select bank" placeholder
            netbankingOption= subListNetbankingOption.get(nbSpinnerSelectionFlag-1);
        }else{
            if(nbGridSelationFlag <0){
                Utils.showDialog((Activity) mContext,this,R.string.netbanking_error_txt,"Error");
                return;
            }
            // A grid position is an index into the full sorted list, because the grid shows its
            // first six entries.
            netbankingOption=mNetbankingOptionsList.get(nbGridSelationFlag);
        }
        try {
            PaymentType.PGPayment pgPayment=new PaymentType.PGPayment(billingAmount,redirect_url, netbankingOption,new CitrusUser(email,number));
            citrusClient.simpliPay(pgPayment, callbackTransaction);
            paymentMode = "Netbanking";
            ((CheckoutActivity)mContext).ecommerceCheckoutSix(paymentMode);
        } catch (CitrusException e) {
            Log.i("CITRUS","callPaymentByNetBanking:Error: "+e.getMessage());
            e.printStackTrace();
            Utils.showDialog((Activity) mContext,this,R.string.something_went_wrong_try_again,"Error");
        }
    }

    /**
     * Shared by new-card, saved-card and net-banking payments; it stays null until
     * setTransactionCallback runs in onActivityCreated.
     */
    private Callback<TransactionResponse> callbackTransaction;
    private void setTransactionCallback() {
        callbackTransaction = new Callback<TransactionResponse>() {
            @Override
            public void success(TransactionResponse transactionResponse) {
                // On success the Citrus transaction id becomes the analytics order id, Pay is
                // re-enabled and the cart count is updated before the success screen opens.
                analyticsOrderId=transactionResponse.getTransactionId();
                mPayButton.setClickable(true);
                if(mContext instanceof CheckoutActivity){
                    if (mDirectBuy){

                        Preference_Manager.saveInt(mContext,"CART_COUNTS",(mCartItems-mBuyNowItems));
                    }else{
                        Preference_Manager.saveInt(mContext,"CART_COUNTS",0);
                    }
                    ((CheckoutActivity)mContext).showPaymentSuccssScreen(mAmount,analyticsOrderId,paymentMode);
                }
            }

            @Override
            public void error(CitrusError error) {
                // One exact SDK message, compared ignoring case, is replaced by the app's card
                // error text; every other error shows the SDK's own message.
                if("This Payment Option is not Supported. Please use another payment option.".equalsIgnoreCase(error.getMessage())){
                    Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.card_error_msg,"Error");
                }else {
                    Utils.showDialog((Activity) mContext,PaymentFragment.this,error.getMessage(),"Error");
                }
            }
        };
    }

    /**
     * Starts a MobiKwik wallet payment for the server order id by launching the MobikwikSDK
     * activity with a configuration and a transaction. The outcome comes back in onActivityResult
     * under request code 101.
     */
    private void callPaymentByMWalletMobiKwik(float amount,String email,String number,String orderId) {
        analyticsOrderId=orderId;
        paymentMode="mobikwik";
        ((CheckoutActivity)mContext).ecommerceCheckoutSix(paymentMode);

        TransactionConfiguration txnConfig = new TransactionConfiguration();
        txnConfig.setDebitWallet(true);
        // Checksum generation and result posting both go to URLs from AppConstants.
        txnConfig.setChecksumUrl(AppConstants.MOBIKWIK_CHECKSUM_URL); //URL of the checksum web service
        txnConfig.setPgResponseUrl(AppConstants.MOBIKWIK_CHECKSUM_VALIDATE_URL);  //URL the sdk posts the payment result to
        txnConfig.setMerchantName(AppConstants.MOBIKWIK_MERCHANT_NAME); // merchant name shown in the sdk
        txnConfig.setMbkId(AppConstants.MOBIKWIK_MERCHANT_ID); // merchant id at MobiKwik
        txnConfig.setMode("1");

        // The amount is sent as String.valueOf of the float, e.g. 1299.0f becomes "1299.0".
        Transaction transaction = Transaction.Factory.newTransaction(new User(email, number),
                orderId,String.valueOf(amount),
                PaymentInstrumentType.MK_WALLET);
        Intent walletIntent = new Intent(getActivity(), MobikwikSDK.class);
        walletIntent.putExtra("MK_EXT_TXN_CONFIG", txnConfig);
        walletIntent.putExtra("MK_EXT_TXN", transaction);

        startActivityForResult(walletIntent, 101);
    }
    /**
     * Starts a Paytm payment against the production service, with order, customer and merchant
     * fields in a parameter map and checksum URLs from AppConstants. Results arrive in the
     * callback below: success updates the cart and opens the success screen, and every failure
     * shows a dialog that re-enables Pay when closed.
     */
    private void callPaymentByMWalletPaytm(float amount,String email,String number,String orderId) {
        analyticsOrderId=orderId;
        paymentMode="paytm";
        ((CheckoutActivity)mContext).ecommerceCheckoutSix(paymentMode);

        // This local userId shadows the field and is read fresh from preferences for CUST_ID.
        String userId= Preference_Manager.readString(mContext,"user_id","");
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("REQUEST_TYPE", "DEFAULT");
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("TXN_AMOUNT", String.valueOf(amount));
        paramMap.put("EMAIL",email);
        paramMap.put("MOBILE_NO",number);
        paramMap.put("CUST_ID",userId);
        paramMap.put("THEME",AppConstants.PAYTM_THEME);
        paramMap.put("MID", AppConstants.PAYTM_MID);
        paramMap.put("CHANNEL_ID", AppConstants.PAYTM_CHANNEL_ID);
        paramMap.put("INDUSTRY_TYPE_ID", AppConstants.PAYTM_INDUSTRY_TYPE_ID);
        paramMap.put("WEBSITE", AppConstants.PAYTM_WEBSITE);

        PaytmOrder Order = new PaytmOrder(paramMap);

        PaytmMerchant Merchant =new PaytmMerchant(AppConstants.PAYTM_CHECKSUM_URL, AppConstants.PAYTM_CHECKSUM_VALIDATE_URL);
        Service.initialize(Order, Merchant, null);
        Service.startPaymentTransaction(mContext, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                // Some UI error occurred in the payment gateway activity.
                Utils.showDialog((Activity) mContext,PaymentFragment.this,inErrorMessage,"Error");
            }

            @Override
            public void onTransactionSuccess(Bundle inResponse) {
                mPayButton.setClickable(true);
                if(mContext instanceof CheckoutActivity){
                    if (mDirectBuy){
                        Preference_Manager.saveInt(mContext,"CART_COUNTS",(mCartItems-mBuyNowItems));
                    }else{
                        Preference_Manager.saveInt(mContext,"CART_COUNTS",0);
                    }
                    paymentMode="paytm";
                    ((CheckoutActivity)mContext).showPaymentSuccssScreen(mAmount,analyticsOrderId,paymentMode);
                }
            }

            @Override
            public void onTransactionFailure(String inErrorMessage,
                                             Bundle inResponse) {
                // The transaction completed, but failed.
                Utils.showDialog((Activity) mContext,PaymentFragment.this,inErrorMessage,"Error");
            }

            @Override
            public void networkNotAvailable() {
                Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.no_connection,"Error");
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Utils.showDialog((Activity) mContext,PaymentFragment.this,inErrorMessage,"Error");
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode,
                                              String inErrorMessage, String inFailingUrl) {
                // The payment web page could not be loaded.
                Utils.showDialog((Activity) mContext,PaymentFragment.this,inErrorMessage,"Error");
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // The transaction was cancelled with the back button.
                Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.user_cancelled,"Error");
            }

        });
    }

    /**
     * Starts an Amazon Pay payment. The SDK calls the request endpoint with these parameters over
     * POST and the verify endpoint afterwards, and reports the outcome to pwainCallback. Unlike
     * the other wallets, analyticsOrderId and paymentMode are set only in onPaymentSuccess.
     */
    private void callPaymentByMWalletAmazonPay(float amount, String email, String number, String orderId) {
        PWAINMerchantBackend.RequestMethod RequestMethod= PWAINMerchantBackend.RequestMethod.POST;
        // The anonymous HashMap subclass fills itself in an instance initialiser and captures
        // amount and orderId, which works because both are effectively final.
        HashMap<String, String> parameterMap = new HashMap<String, String>() {
            { put("orderTotalAmount", String.valueOf(amount));
                put("orderTotalCurrencyCode", "INR");
                put("sellerOrderId", orderId);
                put("transactionTimeout", "10000");
            }
        };

        PWAINMerchantBackend pwainMerchantBackend1 =new PWAINMerchantBackend(Uri.parse("https://auth.shop.example/tran/amazon/amazonPayAppRequest.php"), parameterMap, Uri.parse("https://auth.shop.example/tran/amazon/amazonPayAppVerify.php"), RequestMethod);

        try {
            // Any exception while starting Amazon Pay is logged and an error dialog is shown.
            // Closing that dialog makes the Pay button usable again.
            PayWithAmazon.processPayment( pwainMerchantBackend1, mContext, pwainCallback,new ResponseProcessor(), ((Activity)mContext).getIntent() );
        } catch ( Exception exception ) {
            Log.d( "main" , "exception caught" , exception );
            Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.something_went_wrong_try_again,"Error");
        }
    }

    /**
     * Saves a card to the logged-in Citrus user and toasts the SDK's message on success; errors
     * are ignored silently.
     */
    private void savePaymentOption(PaymentOption paymentOption) {
        citrusClient.savePaymentOption(paymentOption, new Callback<CitrusResponse>() {
            @Override
            public void success(CitrusResponse citrusResponse) {
                Toast.makeText(mContext, citrusResponse.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(CitrusError error) {

            }
        });
    }
    /**
     * Deletes a saved card and reloads the saved lists on success, which also clears both
     * saved-card selections; errors leave the lists unchanged.
     */
    private void deletePaymentOption(PaymentOption paymentOption) {
        citrusClient.deletePaymentOption(paymentOption, new Callback<CitrusResponse>() {
            @Override
            public void success(CitrusResponse citrusResponse) {
                Toast.makeText(mContext, citrusResponse.getMessage(), Toast.LENGTH_LONG).show();
                fetchSavedCard();
            }

            @Override
            public void error(CitrusError error) {

            }
        });
    }




    /**
     * Backs the bank spinner. It copies the given list and puts a "select bank" placeholder at
     * position 0, so every real bank sits one position later than in the sublist.
     */
    public class NBSpinnerAdapter extends BaseAdapter {
        public class ViewHolder{
            public ImageView image_id;
            public TextView txt;
        }

        private List<NetbankingOption> itemList = new ArrayList<>();
        /**
         * The icon is hidden for any row whose getBankCID is empty.
         */
        NetbankingOption defaultObj = new  NetbankingOption(getString(R.string.select_bank),"");
        public NBSpinnerAdapter(List<NetbankingOption> itemList){
            this.itemList.clear();
            this.itemList=new ArrayList<>(itemList);
            this.itemList.add(0,defaultObj);
        }
        public void setItems(List<NetbankingOption> items){
            this.itemList=items;
        }



        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position,convertView,parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView=null;
            ViewHolder holder;
            LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(convertView==null) {
                holder=new ViewHolder();
                mView= inflater.inflate(R.layout.netbanking_list_item, parent, false);
                holder.image_id = (ImageView) mView.findViewById(R.id.image_id);
                holder.txt = (TextView) mView.findViewById(R.id.text_id);
                mView.setTag(holder);
            }else{
                mView=convertView;
                holder= (ViewHolder) mView.getTag();
            }
            NetbankingOption mNetbankingOption=itemList.get(position);
            holder.txt.setText(mNetbankingOption.getBankName());
            holder.image_id.setVisibility(TextUtils.isEmpty(mNetbankingOption.getBankCID())?View.GONE:View.VISIBLE);
            mNetbankingOption.getBitmap(new BitmapCallBack() {
                @Override
                public void onBitmapReceived(Bitmap bitmap) {
                    holder.image_id.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Bitmap bitmap) {
                    holder.image_id.setImageBitmap(bitmap);
                }
            });

            return mView;
        }
    }

    /**
     * Backs the net-banking grid, showing at most the first six banks, highlighting the one at
     * nbGridSelationFlag and recording taps into it.
     */
    public class RecyclerViewAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {
        private List<NetbankingOption> itemList;
        private Context context;

        public RecyclerViewAdapter(Context context, List<NetbankingOption> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        /**
         * Replaces the list reference only; the caller must call notifyDataSetChanged, as
         * getBankList does.
         */
        public void setItems(List<NetbankingOption> items){
            this.itemList=items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.netbanking_card_item, parent, false);
            return new RecyclerViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final RecyclerViewAdapter.RecyclerViewHolder vHolder = (RecyclerViewAdapter.RecyclerViewHolder) holder;
            final NetbankingOption mNetbankingOption=itemList.get(position);
            vHolder.bankName.setText(mNetbankingOption.getBankName());
            mNetbankingOption.getBitmap(new BitmapCallBack() {
                @Override
                public void onBitmapReceived(Bitmap bitmap) {
                    vHolder.bankIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Bitmap bitmap) {
                    vHolder.bankIcon.setImageBitmap(bitmap);
                }
            });
            // Only the row whose position equals nbGridSelationFlag gets the selection background;
            // every other row gets the border, so recycled views do not keep an old highlight.
            vHolder.parentView.setBackgroundResource((nbGridSelationFlag >=0 && nbGridSelationFlag==position)?R.drawable.banking_items_selection:R.drawable.banking_items_border);
        }

        @Override
        public int getItemCount() {
            // Caps the count at six: 14 banks show 6, 4 banks show 4, and a null list shows none.
            return (itemList != null) ? (itemList.size()<6?itemList.size():6) :0;
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public TextView bankName;
            public RelativeLayout parentView;
            public ImageView bankIcon;

            public RecyclerViewHolder(View view)
            {
                super(view);
                view.setOnClickListener(this);
                this.bankName = (TextView) view.findViewById(R.id.bank_name);
                this.bankIcon = (ImageView) view.findViewById(R.id.bank_icon);
                this.parentView = (RelativeLayout) view.findViewById(R.id.parentview);
            }

            @Override
            public void onClick(View v) {
                if(nbSpinnerSelectionFlag>0) {
                    setNBspinnerData();
                    nbSpinnerSelectionFlag=-1;
                }
                nbGridSelationFlag=getLayoutPosition();
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Backs the wallet grid from mWalletOptions and records the tapped position in
     * walletSelectionFlag.
     */
    public class WalletsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {
        private Context context;

        public WalletsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.netbanking_card_item, parent, false);
            return new RecyclerViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerViewHolder vHolder = (RecyclerViewHolder) holder;
            vHolder.bankName.setText(mWalletOptions.get(position).name);
            vHolder.bankIcon.setImageResource(getImage(mWalletOptions.get(position).key));
            vHolder.parentView.setBackgroundResource((walletSelectionFlag >=0 && walletSelectionFlag==position)?R.drawable.banking_items_selection:R.drawable.banking_items_border);
            vHolder.parentView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mWalletOptions.size();
        }

        /**
         * Maps a wallet key to its drawable; any other key gets 0.
         */
        public int getImage(String wallet){
            if("paytm".equals(wallet)){
                return R.drawable.paytm;
            } else if("mobikwik".equals(wallet)){
                return R.drawable.mobikwik;
            }else if("amazon".equals(wallet)){
                return R.drawable.amazon_pay;
            }
            return 0;
        }

        public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public TextView bankName;
            public RelativeLayout parentView;
            public ImageView bankIcon;

            public RecyclerViewHolder(View view)
            {
                super(view);
                view.setOnClickListener(this);
                this.bankName = (TextView) view.findViewById(R.id.bank_name);
                this.bankIcon = (ImageView) view.findViewById(R.id.bank_icon);
                this.parentView = (RelativeLayout) view.findViewById(R.id.parentview);
            }

            @Override
            public void onClick(View v) {
                walletSelectionFlag=getLayoutPosition();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Backs the operator pager from mOperators. Each page's layout is tagged with its position and
     * reports taps to the fragment's onClick, which selects that operator.
     */
    public class OperatorPagerAdapter extends PagerAdapter {
        /**
         * Built when the adapter is created in onCreateView, so mContext must already be set by
         * onAttach.
         */
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AQuery mAqObj = new AQuery(mContext);

        @Override
        public int getCount() {
            return mOperators.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mInflater.inflate(R.layout.operator_list_layout, container, false);
            RelativeLayout opLayout = (RelativeLayout) itemView.findViewById(R.id.operator_layout);
            opLayout.setOnClickListener(PaymentFragment.this);
            opLayout.setTag(position);
            // The background shows the operator's selected flag, which only makeOperatorSelected
            // changes.
            if(mOperators.get(position).selected){
                opLayout.setBackgroundResource(R.drawable.banking_items_selection);
            }else{
                opLayout.setBackgroundResource(R.drawable.banking_items_border);
            }
            ImageView logo = (ImageView) itemView.findViewById(R.id.operator_logo);
            // Loads the operator logo from its URL with AQuery caching, fading it in when fetched
            // from the network.
            mAqObj.id(logo).image(mOperators.get(position).url, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of operator_list_layout to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild each page, which
            // is how a changed selection redraws its background.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 0.4 of the pager width, so about two and a half operators are
            // visible at once.
            return 0.4f;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Error dialogs built with this fragment call back here when closed, and this is what
     * re-enables Pay after a failure.
     */
    @Override
    public void onClick(DialogInterface dialog, int id, String tag) {
        mPayButton.setClickable(true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.pay_button:
                // Pay stays disabled to stop double submits until a dialog closes, an activity
                // result returns, or a success callback runs.
                mPayButton.setClickable(false);
                // Sections are checked in a fixed order, and isShown is true only when the view
                // and all its parents are visible. The toggles keep at most one section open, so
                // only one branch matches.
                if(mNetbankingLayout.isShown()) {
                    callPaymentByNetBanking(mAmount, userEmail,userMobile);
                    System.out.println("Banking @@@@@@");
                }else if(mDCLayout.isShown() ) {
                    // A saved card is used only when the saved list is visible and its adapter
                    // reports a selection other than -1, the value fetchSavedCard resets it to;
                    // otherwise the new-card form is read.
                    if(dc_cardListLayout.getVisibility()==View.VISIBLE && savedDCAdapter.getSelectedItem() != -1){
                        callPaymentBySavedCard(mAmount,savedDebitCardList.get(savedDCAdapter.getSelectedItem()));
                    }else {
                        callPaymentByCard(mAmount, userEmail,userMobile);
                    }
                } else if(mCCLayout.isShown() ) {
                    if(cc_cardListLayout.getVisibility()==View.VISIBLE && savedCCAdapter.getSelectedItem() != -1){
                        callPaymentBySavedCard(mAmount,savedCreditCardList.get(savedCCAdapter.getSelectedItem()));
                    }else {
                        callPaymentByCard(mAmount, userEmail,userMobile);
                    }
                }else if(mWalletLayout.isShown() && walletSelectionFlag>=0) {
                    // Each wallet key asks for an order id in its own mode; the wallet itself
                    // starts only when the order id arrives.
                    if("paytm".equals(mWalletOptions.get(walletSelectionFlag).key)){
                        getOrderId(AppConstants.MODE_PAYTM);
                    }else if("mobikwik".equals(mWalletOptions.get(walletSelectionFlag).key)){
                        getOrderId(AppConstants.MODE_MQUICK);
                    }else if("amazon".equals(mWalletOptions.get(walletSelectionFlag).key)){
                        getOrderId(AppConstants.MODE_AMAZON);
                        System.out.println("Amazon @@@@@@");

                    }     else {
                        Utils.showDialog((Activity) mContext,this,R.string.choose_wallet,"Error");
                    }
                } else if(mOperatorLayout.isShown()){
                    String mobile=mMobileEditVw.getText().toString().trim();
                    String pin="";
                    // The trimmed mobile must be exactly ten characters; its content is not
                    // otherwise checked here.
                    if(TextUtils.isEmpty(mobile) || mobile.length()!=10){
                        Utils.showDialog((Activity) mContext,this,R.string.error_ten_digit_mobile,"Error");
                        return;
                    }
                    // Finds the selected operator; makeOperatorSelected leaves at most one
                    // selected, and if none is, an error dialog is shown.
                    int oindex=-1,index=0;
                    for(CartPaymentData.Operator mOp: mOperators){
                        if(mOp.selected){
                            oindex = index;
                        }
                        index++;
                    }
                    if(oindex==-1){
                        Utils.showDialog((Activity) mContext,this,R.string.choose_mobile_operator,"Error");
                        return;
                    }
                    String op=mOperators.get(oindex).key;
                    int directbuy=mDirectBuy?1:0;
                    String userid=Preference_Manager.readString(mContext,"user_id","");
                    // Only the "voda" operator, matched ignoring case, needs a PIN; for others pin
                    // stays empty and is still sent as an empty parameter.
                    if("voda".equalsIgnoreCase(op)){
                        pin=mMobilePinEdt.getText().toString().trim();
                        if(TextUtils.isEmpty(pin)){
                            Utils.showDialog((Activity) mContext,this,R.string.pin_missing,"Error");
                            return;
                        }
                    }
                    // Every user-supplied value is passed through Uri.encode before it goes into
                    // the query string; the WebView activity gets the URL in the "key" extra.
                    String url = "https://auth.shop.example/alliance/cart/wifimpayverify.php?op="+Uri.encode(op)+"&mobileno="+Uri.encode(mobile)+"&platform=android&directbuy="+directbuy+"&userid="+Uri.encode(userid)+"&pin="+Uri.encode(pin)+"&mypoints="+(mMyPoints?"1":"0")+"&promocode="+Uri.encode(mPromoCode);
                    Intent mobile_intent = new Intent(mContext,WebView_Activity.class);
                    mobile_intent.putExtra("key",url);
                    startActivityForResult(mobile_intent,OPRATOR_PAYMENT_REQUEST_CODE);
                    // The mode label is the analytics operator prefix followed by the operator
                    // key.
                    paymentMode= EcommerceAnalytics.MOBILE_OPERATOR+op;
                    ((CheckoutActivity)mContext).ecommerceCheckoutSix(paymentMode);
                } else{
                    Utils.showDialog((Activity) mContext,this,R.string.choose_payment,"Error");
                }

                break;
            // Operator page tap: the page's tag is its position in mOperators.
            case R.id.operator_layout:
                makeOperatorSelected((Integer)view.getTag());
                break;
            // Tapping an open section's header collapses it; otherwise the open section is closed
            // before this one expands, so at most one stays open.
            case R.id.netbanking_tv_id:
                if(!mNetbankingLayout.isShown()){
                    closeOtherViews();
                    expandLayout(mNetbankingLayout);
                }else{
                    cardAnimCollapse(mNetbankingLayout);
                    mNetbankingLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.cc_tv_id:
                if(!mCCLayout.isShown()){
                    closeOtherViews();
                    // The card type changes only when the credit section opens, so
                    // callPaymentByCard reads the right form.
                    cType = CardOption.CardType.CREDIT;
                    expandLayout(mCCLayout);
                }else{
                    cardAnimCollapse(mCCLayout);
                    mCCLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.dc_tv_tid:
                if(!mDCLayout.isShown()) {
                    closeOtherViews();
                    cType = CardOption.CardType.DEBIT;
                    expandLayout(mDCLayout);
                }else{
                    cardAnimCollapse(mDCLayout);
                    mDCLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.mob_operator_txt_id:
                if(!mOperatorLayout.isShown()) {
                    closeOtherViews();
                    expandLayout(mOperatorLayout);
                }else{
                    cardAnimCollapse(mOperatorLayout);
                    mOperatorLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.wallet_tv_id:
                if(!mWalletLayout.isShown()) {
                    closeOtherViews();
                    expandLayout(mWalletLayout);
                }else{
                    cardAnimCollapse(mWalletLayout);
                    mWalletLayout.setVisibility(View.GONE);
                }
                break;

            // Switches the credit section to the new-card form and marks its toggle with the card
            // background colour.
            case R.id.cc_new_card_option:
                isSavedCard=false;
                cc_cardListLayout.setVisibility(View.GONE);
                mCCDetailLayout.setVisibility(View.VISIBLE);
                ccNewCardOptionTv.setBackgroundColor(getResources().getColor(R.color.card_bg_col));
                ccSavedCardOptionTv.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            // Shows the saved credit cards; Pay then uses a saved card only if one is selected in
            // this list.
            case R.id.cc_saved_card_option:
                isSavedCard=true;
                cc_cardListLayout.setVisibility(View.VISIBLE);
                mCCDetailLayout.setVisibility(View.GONE);
                ccNewCardOptionTv.setBackgroundColor(getResources().getColor(R.color.white));
                ccSavedCardOptionTv.setBackgroundColor(getResources().getColor(R.color.card_bg_col));
                break;

            case R.id.dc_new_card_option:
                isSavedCard=false;
                dc_cardListLayout.setVisibility(View.GONE);
                mDCDetailLayout.setVisibility(View.VISIBLE);
                dcNewCardOptionTv.setBackgroundColor(getResources().getColor(R.color.card_bg_col));
                dcSavedCardOptionTv.setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case R.id.dc_saved_card_option:
                isSavedCard=true;
                dc_cardListLayout.setVisibility(View.VISIBLE);
                mDCDetailLayout.setVisibility(View.GONE);
                dcNewCardOptionTv.setBackgroundColor(getResources().getColor(R.color.white));
                dcSavedCardOptionTv.setBackgroundColor(getResources().getColor(R.color.card_bg_col));
                break;

            // The delete icon carries its PaymentOption as the tag; only card options are deleted,
            // and any other tag is ignored.
            case R.id.delete_saved_card_icon:
                PaymentOption paymentOption = (PaymentOption) view.getTag();
                if(paymentOption instanceof CardOption){
                    deletePaymentOption(paymentOption);
                }
                break;
        }

    }

    /**
     * Marks exactly the operator at position as selected and rebuilds the pager pages. It shows
     * the PIN field only for "voda" and always reveals the mobile field. position must be a valid
     * index into mOperators.
     */
    private void makeOperatorSelected(int position) {
        int index=0;
        for(CartPaymentData.Operator op: mOperators){
            op.selected=position==index;
            index++;
        }
        mOpAdapter.notifyDataSetChanged();
        if(mOperators.get(position).key.equalsIgnoreCase( "voda")){
            mMobilePinEdt.setVisibility(View.VISIBLE);
        }
        else
            mMobilePinEdt.setVisibility(View.GONE);
        mMobileEditVw.setVisibility(View.VISIBLE);
    }

    /**
     * The view is made visible before the slide-down animation starts so the animation has
     * something to draw; focus is then moved into it.
     */
    private void expandLayout(View view) {
        view.setVisibility(View.VISIBLE);
        cardAnimaExpand(view);
        view.requestFocus();
    }

    /**
     * Closes only the first open section in a fixed order, which is enough because the toggles
     * never leave two open.
     */
    private void closeOtherViews() {
        if(mOperatorLayout.isShown()){
            cardAnimCollapse(mOperatorLayout);
            mOperatorLayout.setVisibility(View.GONE);
        }else if(mCCLayout.isShown()){
            cardAnimCollapse(mCCLayout);
            mCCLayout.setVisibility(View.GONE);
        }else if(mDCLayout.isShown()){
            cardAnimCollapse(mDCLayout);
            mDCLayout.setVisibility(View.GONE);
        } else if(mNetbankingLayout.isShown()){
            cardAnimCollapse(mNetbankingLayout);
            mNetbankingLayout.setVisibility(View.GONE);
        }else if(mWalletLayout.isShown()){
            cardAnimCollapse(mWalletLayout);
            mWalletLayout.setVisibility(View.GONE);
        }
    }

    private void cardAnimaExpand(View view){
        view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.payment_card_slide_down));
    }
    /**
     * Starts the slide-up animation; callers then set the view to GONE right away, without waiting
     * for the animation to end.
     */
    private void cardAnimCollapse(View view){
        view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.payment_card_slide_up));
    }

    /**
     * The spinner reports a selection even when it is unchanged. Position 0, the placeholder,
     * leaves nbSpinnerSelectionFlag at 0, which does not count as a choice. Picking a bank in the
     * spinner clears the grid choice; the placeholder event that follows a reset does not.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        nbSpinnerSelectionFlag=i;
        if(i>0 && nbGridSelationFlag >=0){
            nbGridSelationFlag=-1;
            nbGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Logs the cached user into Citrus with limited access in production, using the mobile and
     * email read in setParams. A successful login loads the saved cards; errors and cancellation
     * are ignored, leaving the saved lists empty or as they were.
     */
    private void linkedUser() {
        CitrusLoginApi.Builder builder = new CitrusLoginApi.Builder(getActivity())
                .mobile(userMobile)
                .email(userEmail)
                .accessType(AccessType.LIMITED)
                .environment(Environment.PRODUCTION);

        CitrusLoginApi loginAPI = builder.build();
        citrusClient.doLogin(loginAPI);
        loginAPI.setListener(new CitrusLoginApi.CitrusLoginApiListener() {
            @Override
            public void onLoginSuccess() {
                fetchSavedCard();
            }

            @Override
            public void onError(CitrusError error) {

            }

            @Override
            public void onLoginCancelled() {

            }
        });
    }
    /**
     * Reloads the saved cards and sorts them into credit and debit lists by class; other option
     * types are dropped. A type with no saved cards hides its saved toggle and forces the new-card
     * form. Both selections are reset to -1 so Pay falls back to the form until a card is picked.
     */
    private void fetchSavedCard(){
        citrusClient.getWallet(new Callback<List<PaymentOption>>() {
            @Override
            public void success(List<PaymentOption> paymentOptions) {
                savedCreditCardList.clear();
                savedDebitCardList.clear();
                for (PaymentOption paymentOption : paymentOptions) {
                    if (paymentOption instanceof CreditCardOption) {
                        savedCreditCardList.add(paymentOption);
                    } else if (paymentOption instanceof DebitCardOption) {
                        savedDebitCardList.add(paymentOption);
                    }
                }

                // With saved credit cards, both toggles are shown; which view is active is left as
                // it was.
                if(savedCreditCardList.size() > 0){
                    ccSavedCardOptionTv.setVisibility(View.VISIBLE);
                    ccNewCardOptionTv.setVisibility(View.VISIBLE);
                }else {
                    cc_cardListLayout.setVisibility(View.GONE);
                    mCCDetailLayout.setVisibility(View.VISIBLE);
                    ccSavedCardOptionTv.setVisibility(View.GONE);
                    ccNewCardOptionTv.setBackgroundColor(getResources().getColor(R.color.card_bg_col));
                    ccSavedCardOptionTv.setBackgroundColor(getResources().getColor(R.color.white));
                }

                if(savedDebitCardList.size() > 0){
                    dcSavedCardOptionTv.setVisibility(View.VISIBLE);
                    dcNewCardOptionTv.setVisibility(View.VISIBLE);
                }else {
                    dc_cardListLayout.setVisibility(View.GONE);
                    mDCDetailLayout.setVisibility(View.VISIBLE);
                    dcSavedCardOptionTv.setVisibility(View.GONE);
                    dcNewCardOptionTv.setBackgroundColor(getResources().getColor(R.color.card_bg_col));
                    dcSavedCardOptionTv.setBackgroundColor(getResources().getColor(R.color.white));
                }

                savedCCAdapter.setSelctedItem(-1);
                savedDCAdapter.setSelctedItem(-1);
                savedCCAdapter.notifyDataSetChanged();
                savedDCAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(CitrusError error) {

            }
        });
    }

    /**
     * Asks for the CVV of a saved card in a dialog, writes it onto the card option and pays. Both
     * buttons re-enable Pay; the OK path does so right after the payment starts.
     */
    private void callPaymentBySavedCard(final float amount,final PaymentOption paymentOption) {

        AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
        alert.setTitle("CVV");
        alert.setMessage("Please enter CVV?");
        final EditText input = new EditText(getActivity());
        // Numeric input shown masked like a password, with at most four characters kept by the
        // LengthFilter.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        input.setFilters(FilterArray);
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String cvv=input.getText().toString();
                input.clearFocus();
                // The keyboard is hidden before paying so it does not stay over the payment
                // screens.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(),0);

                ((CardOption)paymentOption).setCardCVV(cvv);
                // The CVV is stored on the PaymentOption object held in the saved list, and that
                // object is then paid with.
                proceedToPayment(paymentOption,amount);
                mPayButton.setClickable(true);

            }
        });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        mPayButton.setClickable(true);

                    }
                });
        input.requestFocus();
        alert.show();

    }

    /**
     * Pays with a saved card using the cached user details. CreditCardOption maps to mode "CC" and
     * any other option to "DC", which sets both the redirect mode and the analytics label. A
     * CitrusException is only printed, with no dialog.
     */
    private void proceedToPayment(PaymentOption paymentOption,float amount){
        Amount billingAmount = new Amount(String.valueOf(amount));
        try{
            String mDirctBuyCode=mDirectBuy?"1":"0";
            String mMyPointsCode=mMyPoints?"1":"0";
            String user_id=Preference_Manager.readString(mContext,"user_id","");
            String cardType=(paymentOption instanceof CreditCardOption)?"CC":"DC";
            String redirect_url = "https://auth.shop.example/alliance/cart/initpayment.php?req=processorder&platform=android&mode="+cardType+"&userid="+Uri.encode(user_id)+"&directbuy=" + mDirctBuyCode + "&mypoints=" + mMyPointsCode+ "&promocode=" + Uri.encode(mPromoCode);

            paymentMode="CC".equals(cardType)?"Credit Card":"Debit Card";

            PaymentType.PGPayment paymentType=new PaymentType.PGPayment(billingAmount,redirect_url, paymentOption,new CitrusUser(userEmail,userMobile));
            citrusClient.simpliPay(paymentType, callbackTransaction);
            ((CheckoutActivity)mContext).ecommerceCheckoutSix(paymentMode);

        }catch (CitrusException e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the PayWithAmazon outcome. Success forwards the response fields to the server as
     * AMAZON_PAY_SUBMIT, whose result in onOperationEnded opens the success screen. Each failure
     * shows an error dialog whose closing re-enables Pay.
     */
    private PWAINCallback pwainCallback=new PWAINCallback() {
        @Override
        public void onPaymentSuccess(PWAINProcessPaymentResponse response) {
            // The toast uses the application context from FacebookSdk rather than mContext.
            Toast.makeText(FacebookSdk.getApplicationContext(), "Payment Successful", Toast.LENGTH_LONG).show();
            System.out.println("Payment Response amount :: "   + response.getAmount());
            System.out.println("Payment Response status :: "   + response.getStatus());
            System.out.println("Payment Response orderId :: "  + response.getAmazonOrderId());
            System.out.println("Payment Response sellerId :: " + response.getSellerOrderId());
            System.out.println("Payment Response date :: " + response.getTransactionDate());
            System.out.println("Payment Response Description :: " + response.getDescription());
            System.out.println("Payment Reason Code :: " + response.getReasonCode());

            // These fields go to the server for verification and are read back only as a status in
            // the AMAZON_PAY_SUBMIT branch.
            Bundle bundle = new Bundle();
            bundle.putString("description", response.getDescription());
            bundle.putString("amazonOrderId", response.getAmazonOrderId());
            bundle.putString("orderTotalAmount", response.getAmount());
            bundle.putString("reasonCode", response.getReasonCode());
            bundle.putString("sellerOrderId", response.getSellerOrderId());
            bundle.putString("status", response.getStatus());
            bundle.putString("transactionDate", response.getTransactionDate());

            new RequestFlowController(mContext,PaymentFragment.this).requestFlow(IFlowController.AMAZON_PAY_SUBMIT,bundle);

            // The progress dialog is dismissed in onOperationEnded when the submit result arrives.
            mProDialog=ProgressDialog.show(mContext,"",getString(R.string.please_wait));
            // The Amazon order id, not the seller order id, becomes the analytics order id shown
            // with the success screen.
            analyticsOrderId=response.getAmazonOrderId();
            paymentMode="amazon";

        }

        @Override
        public void onPaymentFailure(PWAINProcessPaymentResponse response, PWAINException exception) {

            Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.something_went_wrong,"Error");

        }
        @Override
        public void onMerchantBackendError(String errorMessage) {
            // Backend and SDK errors both show the timeout text and ignore the errorMessage passed
            // in.
            Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.timeout_error,"Error");

        }
        @Override
        public void onMobileSDKError(String errorMessage) {
            Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.timeout_error,"Error");

        }

        @Override
        public void onNetworkUnavailable() {
            Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.network_error,"Error");

        }
        @Override
        public void onCancel() {
            // A cancelled Amazon Pay flow is reported through the same error dialog as the other
            // wallets, which also re-enables Pay when closed.
            Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.user_cancelled,"Error");

        }

        @Override
        public void onPaymentValidationFailure(PWAINProcessPaymentResponse pwainProcessPaymentResponse) {

            Utils.showDialog((Activity) mContext,PaymentFragment.this,R.string.something_went_wrong,"Error");

        }


    };
}
