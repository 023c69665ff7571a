/*
 * Runs the screen where a user books an appointment with a merchant, from filling in the form
 * through phone verification to the confirmation view. onCreate wires the views, pre-fills name
 * and phone from Preference_Manager, and either locks the merchant passed in the Intent or lets
 * the user search merchants through MerchantNameAdapter, whose filter fetches suggestions over
 * HTTP. Outlet locations arrive through the Locations callbacks, and service names come back
 * through RequestFlowController into onOperationEnded. Tapping Book runs validateData, then either
 * books at once or goes through validateOtp, whose send and verify round trips end in
 * onOperationEnded and trigger bookAppointmentRequest. A successful booking swaps the form for the
 * success layout and hands the returned user data to handleAutoLogin; a later sign-in or sign-up
 * result re-sends the booking with the assignUser action.
 */
package com.elranor.appointment;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.elranor.AppController;
import com.elranor.LoginActivity;
import com.elranor.R;
import com.elranor.WebView_Activity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.DelayAutoCompleteTextView;
import com.elranor.customviews.FlowLayout;
import com.elranor.data.Locations;
import com.elranor.data.SaveDeviceInfo;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.BookAppointment_Data;
import com.elranor.model.MerchantSuggest;
import com.elranor.model.OutletLocations;
import com.elranor.model.STATUS_Data;
import com.elranor.model.Service_Suggestion_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class represents Book an appointment screen
 */

public class Book_Appointment_Activity extends AppCompatActivity implements View.OnClickListener,
        AppDialog.AppDialogListener, IFlowUI, AdapterView.OnItemSelectedListener, Locations.LocationsListener {
    /**
     * Analytics category passed as the first argument of every logEvent call in this class, so all
     * booking events group under one category.
     */
    private final String BOOK_CATEGORY = "BookAppointment";
    /**
     * Replaced by a new RequestFlowController before each request; this activity is passed as the
     * IFlowUI, so every response comes back through onOperationEnded keyed by request type.
     */
    private RequestFlowController mFlowController;
    private View mLayout;
    /**
     * Once actionType holds this value, later taps on Book skip validateOtp and go straight to
     * bookAppointmentRequest.
     */
    public final String ACTION_BOOKAPPOINTMENT = "bookAppointment";
    /**
     * Set after a successful sign-in or sign-up so the repeated booking request links the existing
     * appointment; onOperationEnded returns early on its success so the success layout is not
     * rebuilt.
     */
    public final String ACTION_ASSIGNUSER = "assignUser";
    private ImageView mCallView,mDatePickerView, mTimePickerView,mShareRefCodeView;
    private ImageButton mAddServiceButton;
    private Button mBookBtn, mLoginButton,mDoneBtn;
    EditText mNameEditTxt,mLocationEdittxt, mCommentEditTxt, mPhoneEditTxt, otpEditText,referralEditText;
    CheckBox mOffersCheckBox;
    private Spinner mLocationSpinner;
    private TextView mOtpConfirmTxtView,mConfirmTextView, mDateTxtView, mTimeTxtView, mOtpTitleView,mServiceTitleView,mRefCodeTxtView,mAppTermsTxtView,
                mLocationTitleView,mNameTitleView,mMerchantTitleView,mPhoneTitleView,mCommentTitleView,mMerchantNameSuccessLayout,mMerchantNameTxtView,mSignupInfoTxtView,mTermsTxtView;
    TextView mToolbarTitle;
    private TextView mResendTxtView, mLocationTxtView;
    private LinearLayout mOtpLayout;
    private RelativeLayout mReferalCodeLayout,mLocationBox,mDateLayout,mTimeLayout;
    private FrameLayout mMerchantNameBox;
    NestedScrollView mFormLayout;
    private FlowLayout mServicesLayout;
    ScrollView mSuccessLayout;
    private ProgressBar mProgress;
    private ProgressDialog mProDialog;
    /**
     * Index into mLocationList, not the spinner position; onItemSelected subtracts one when a
     * prompt entry occupies spinner position 0.
     */
    private int mLocationPosition;
    /**
     * Used only in analytics labels: 1 when the merchant came from the Intent, 2 when picked from
     * the suggestion list, 3 once the merchant filter has run.
     */
    private int merchantStatus = 1;


    /**
     * mCategoryId is a pipe-separated list sent unchanged as the catidnew parameter of the
     * merchant suggestion URL in getMerchants.
     */
    private String mOutletLocation,outletId, mService, mComments, mName, mPhone, mOtp, mAppointmentTime, mAppointmentDate, mDate, mFrom,appointmentId,mCityId,mCategoryId ="1|2|8|9|10|19";
    private String  mReferral, mImagePath;
    /**
     * mOtpSendFlag turns true once the server confirms an OTP was sent, after which validateOtp
     * verifies instead of sending; broadcastReceiverFlag records whether the SMS receiver is
     * registered; mLocationCheckFlag is true only while a real spinner entry is chosen.
     */
    boolean mOtpSendFlag, mDateCheckFlag, mTimeCheckFlag, broadcastReceiverFlag, mLocationCheckFlag,mOtpCHeckFlag,mMerchantFound;

    private List<OutletLocations.Location> mLocationList;
    /**
     * otpStep is either "otpSend" or "otpVerify" and tells the SEND_OTP_REQUEST branch of
     * onOperationEnded which kind of reply it is handling.
     */
    String mmid, merchantId, merchantName, loginUserId, otpStep, loginUserName, actionType, loginUserMobile,serviceEditTxtValue;
    /**
     * appointmentDate and appointmentDay are written by dateSetListener and passed to the
     * BookingUtils time and date checks in timeSetListener and onResume.
     */
    Date appointmentDate;
    int appointmentDay;
    /**
     * Kept from the last booking response so the login button can choose between the sign-in and
     * sign-up flows.
     */
    BookAppointment_Data.UserData appointmentUserData;
    DelayAutoCompleteTextView mMerchantNameEdittxt;
    ProgressBar mMerchantNamgeProgress;
    AutoCompleteTextView mServiceEdittxt;

    /**
     * Backing list of MerchantNameAdapter; publishResults replaces the whole reference instead of
     * editing it in place.
     */
    private List<MerchantSuggest.Merchant> mMerchantSuggestList = new ArrayList<>();
    /**
     * Ordered list of chosen services with no duplicates, since every add first checks contains;
     * validateData joins it into mService.
     */
    private ArrayList<String> mSelectedServices = new ArrayList<>();

    private Tracker mTracker;
    private FirebaseAnalytics mAnalytics;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_an_appointment);

        // Both analytics handles are set before any logEvent call, including the "Visited" event
        // at the end of onCreate, because logEvent sends through mTracker.
        mAnalytics = FirebaseAnalytics.getInstance(this);
        // Obtain the shared Tracker instance.
        AppController application = AppController.getInstance();
        mTracker = application.getTracker(this, AppController.TrackerName.GLOBAL_TRACKER);

        // The home-as-up arrow enabled here is handled in onOptionsItemSelected, which finishes
        // the activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // initialize the components
        mLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mToolbarTitle =(TextView)findViewById(R.id.title_large);
        mCallView = (ImageView)findViewById(R.id.call_id);
        mAddServiceButton = (ImageButton) findViewById(R.id.add_service_button);
        mServicesLayout = (FlowLayout) findViewById(R.id.flowLayout_id);
        mFormLayout = (NestedScrollView)findViewById(R.id.form_layout);
        mProgress = (ProgressBar)findViewById(R.id.progressbar);
        mLocationTxtView = (TextView)findViewById(R.id.location_id);
        mDateTxtView = (TextView)findViewById(R.id.date_txt_id);
        mTimeTxtView = (TextView)findViewById(R.id.time_txt_id);
        mOtpConfirmTxtView = (TextView)findViewById(R.id.otp_confirm_msg);
        mResendTxtView = (TextView)findViewById(R.id.resend_button_id);
        mSignupInfoTxtView = (TextView)findViewById(R.id.signin_info);
        mLocationEdittxt = (EditText)findViewById(R.id.location_edittext);
        mServiceEdittxt = (AutoCompleteTextView)findViewById(R.id.service_name);
        mCommentEditTxt = (EditText)findViewById(R.id.comment_id);
        mNameEditTxt = (EditText)findViewById(R.id.name_id);
        mPhoneEditTxt = (EditText)findViewById(R.id.phone);
        otpEditText = (EditText)findViewById(R.id.otp_id);
        referralEditText = (EditText)findViewById(R.id.referral_id);
        mDatePickerView = (ImageView)findViewById(R.id.date_icon);
        mTimePickerView = (ImageView)findViewById(R.id.time_icon);
        mLocationSpinner = (Spinner)findViewById(R.id.city);
        mOtpLayout = (LinearLayout)findViewById(R.id.otp_layout);
        mOtpTitleView = (TextView)findViewById(R.id.verification_title_id);
        mReferalCodeLayout = (RelativeLayout)findViewById(R.id.referalCodeLayout);
        mMerchantNamgeProgress = (ProgressBar)findViewById(R.id.progress_name);
        mMerchantNameEdittxt = (DelayAutoCompleteTextView)findViewById(R.id.merchant_name);
        mMerchantNameEdittxt.setLoadingIndicator(mMerchantNamgeProgress);
        mMerchantNamgeProgress.setVisibility(View.GONE);
        mMerchantNameBox = (FrameLayout)findViewById(R.id.merchant_name_box);
        mLocationBox = (RelativeLayout)findViewById(R.id.loaction_box);
        mDateLayout = (RelativeLayout)findViewById(R.id.dateLayout);
        mTimeLayout = (RelativeLayout)findViewById(R.id.timeLayout);
        mMerchantNameTxtView = (TextView)findViewById(R.id.merchant_name_txt);
        mMerchantTitleView = (TextView)findViewById(R.id.merchant_title_id);
        mLocationTitleView = (TextView)findViewById(R.id.location_title_id);
        mServiceTitleView = (TextView)findViewById(R.id.service_title_id);
        mCommentTitleView = (TextView)findViewById(R.id.comments_title_id);
        mNameTitleView = (TextView)findViewById(R.id.name_title_id);
        mPhoneTitleView = (TextView)findViewById(R.id.contact_title_id);
        mRefCodeTxtView = (TextView)findViewById(R.id.refCode_txt);
        mConfirmTextView = (TextView)findViewById(R.id.confirm_txt_id);
        mShareRefCodeView = (ImageView) findViewById(R.id.share_id);
        mSuccessLayout = (ScrollView) findViewById(R.id.success_layout_id);
        mMerchantNameSuccessLayout = (TextView)findViewById(R.id.merchant_txt_id);
        mLoginButton = (Button)findViewById(R.id.login_button);
        mDoneBtn = (Button)findViewById(R.id.done_button);
        mOffersCheckBox = (CheckBox)findViewById(R.id.terms_check_id);
        mTermsTxtView = (TextView)findViewById(R.id.referral_terms_id);
        mAppTermsTxtView = (TextView)findViewById(R.id.terms);

        // Every clickable view here shares the one onClick(View) handler, which dispatches on the
        // view id.
        mLoginButton.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        mTermsTxtView.setOnClickListener(this);
        mAppTermsTxtView.setOnClickListener(this);
        mShareRefCodeView.setOnClickListener(this);

        mBookBtn = (Button)findViewById(R.id.book_now);
        mBookBtn.setOnClickListener(this);
        mResendTxtView.setOnClickListener(this);
        mDatePickerView.setOnClickListener(this);
        mTimePickerView.setOnClickListener(this);
        mDateTxtView.setOnClickListener(this);
        mTimeTxtView.setOnClickListener(this);
        mAddServiceButton.setOnClickListener(this);
        mLocationSpinner.setOnItemSelectedListener(this);

        mLocationCheckFlag = false;

        // These preferences are empty strings when nobody is signed in, which makes the login
        // checks below take the guest branch.
        loginUserId = Preference_Manager.readString(this, "user_id", "");
        loginUserName = Preference_Manager.readString(this, "first_name", "") + " " + Preference_Manager.readString(this, "last_name", "");
        loginUserMobile = Preference_Manager.readString(this, "user_mobile", "");
        // Strips everything except letters, digits and spaces; with no stored names the value is "
        // ", which the trim on the next use turns into an empty name field.
        loginUserName = loginUserName.replaceAll("[^a-zA-Z0-9 ]", "");
        Intent intent = getIntent();

        // A non-empty "id" extra selects the fixed-merchant mode below; otherwise the merchant
        // must be searched by name.
        merchantName = intent.getStringExtra("name");
        merchantId = intent.getStringExtra("id");
        mFrom = intent.getStringExtra("FROM");

        mPhoneTitleView.setHint(Html.fromHtml(getString(R.string.contact_mendatory)));
        mNameEditTxt.setText(loginUserName.trim());
        mPhoneEditTxt.setText(loginUserMobile);
        mToolbarTitle.setText(R.string.book_an_appointment);
        setCallButtonTouchListener(mCallView);

        mToolbarTitle.setVisibility(View.VISIBLE);

        AQuery aq = new AQuery(this);
        Bitmap bmImage =aq.getCachedImage(R.drawable.appointment_success_img);

        aq.id(R.id.gift_image).image(bmImage,Float.MAX_VALUE);

        // The OTP notice is shown only when no mobile number is stored, the case where
        // verification will be needed.
        boolean phoneNoFlag = TextUtils.isEmpty(loginUserMobile);

        int otpLayoutVisibility = phoneNoFlag ? View.VISIBLE : View.GONE;
        mOtpConfirmTxtView.setVisibility(otpLayoutVisibility);

        // check if the user is logged in
        if(!TextUtils.isEmpty(loginUserId)) {
            mNameEditTxt.setFocusable(false);
            if (Preference_Manager.readBoolean(this,"operator_login",false)){
                mNameEditTxt.setText("");
                mNameEditTxt.setFocusableInTouchMode(true);
            }
        } else {
            mNameEditTxt.setFocusable(true);
            mNameEditTxt.setFocusableInTouchMode(true);
        }
        // set the city of the user
        mCityId = Preference_Manager.readString(this, "CITYID", "");

        // At least three typed characters are needed before the merchant filter runs.
        mMerchantNameEdittxt.setThreshold(3);
        // Picking a suggestion fixes merchantName and merchantId from the chosen item, marks
        // status 2, loads that merchant's outlets, and replaces the free-text location field with
        // the location box.
        mMerchantNameEdittxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MerchantSuggest.Merchant merchant = (MerchantSuggest.Merchant) parent.getItemAtPosition(position);
                merchantName = merchant.name;
                merchantId = merchant.mmid;

                mMerchantFound = true;
                merchantStatus = 2;

                getMerchantLocations(merchantId);

                mLocationTitleView.setVisibility(View.VISIBLE);
                mLocationBox.setVisibility(View.VISIBLE);
                mLocationTxtView.setVisibility(View.VISIBLE);
                mLocationEdittxt.setVisibility(View.GONE);

            }
        });
        // if a merchant id is present, set the merchant name in the edittext(which is non editable) and get merchantlocations
        if(!TextUtils.isEmpty(merchantId)){
            merchantStatus = 1;
            mMerchantFound = true;
            mMerchantNameEdittxt.setText(TextUtils.isEmpty(merchantName) ? "" : Utils.fromHtml(merchantName));
            getMerchantLocations(merchantId);
            mMerchantNameEdittxt.setKeyListener(null);
            mMerchantNameEdittxt.setFocusable(false);

            mMerchantNameTxtView.setText(TextUtils.isEmpty(merchantName) ? "" : Utils.fromHtml(merchantName));
            mMerchantNameTxtView.setVisibility(View.VISIBLE);
            mMerchantNameBox.setVisibility(View.GONE);
            mMerchantTitleView.setVisibility(View.GONE);

        } else {
            // Without a merchant the location spinner is not used and the suggestion adapter
            // drives the merchant field.
            mLocationCheckFlag = false;
            mMerchantFound = false;
            mMerchantNameEdittxt.setAdapter(new MerchantNameAdapter());
        }

        // Each edit keeps only letters, commas and spaces, then asks the server for suggestions;
        // for example "hair-cut 2" becomes "haircut ". Clearing the field stores "" and sends no
        // request.
        mServiceEdittxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                serviceEditTxtValue =s.toString();
                if(!TextUtils.isEmpty(serviceEditTxtValue)) {
                    serviceEditTxtValue = serviceEditTxtValue.replaceAll("[^,a-zA-Z ]", "");
                    getServiceAutoSuggestions(serviceEditTxtValue);
                }

            }
        });

    // A chosen suggestion is added once, and refreshServiceLayout redraws the chips and clears the
    // input.
    mServiceEdittxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String service = (String) parent.getItemAtPosition(position);
                if(!mSelectedServices.contains(service)){
                    mSelectedServices.add(service);
                }
                refreshServiceLayout();

            }
        });

        // The keyboard's Done action adds the cleaned, trimmed text as a chip unless it is already
        // present, always clears the input, and consumes the action.
        mServiceEdittxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(!TextUtils.isEmpty(serviceEditTxtValue) && !mSelectedServices.contains(serviceEditTxtValue.trim())){
                            mSelectedServices.add(serviceEditTxtValue.trim());
                            refreshServiceLayout();
                    }
                    mServiceEdittxt.setText("");
                    return true;
                }
                return false;
            }
        });

        // The label falls back to "Unknown" when no merchant name came with the Intent.
        logEvent(BOOK_CATEGORY,"Visited",TextUtils.isEmpty(merchantName) ? "Unknown" : merchantName);

    }

    /**
     * Request the API with the service input
     * @param serviceName
     */
    private void getServiceAutoSuggestions(String serviceName) {

        // The reply is handled in the GET_SERVICE_SUGGETIONS branch of onOperationEnded, which
        // installs a new dropdown adapter.
        if(!TextUtils.isEmpty(serviceName)) {
            Bundle bundle = new Bundle();
            bundle.putString("queryString", serviceName);

            mFlowController = new RequestFlowController(this, this);
            // service name suggestions request
            mFlowController.requestFlow(IFlowController.GET_SERVICE_SUGGETIONS, bundle);

        }
    }

    /**
     * Method to send or verify the otp for the user's mobile
     * @param otp
     * @param phone
     * @param type
     */
    private void sendOTPRequest(String otp,String phone,String type ) {
       // Keeps the last ten characters, so "910123456789" is sent as "0123456789"; callers first
       // check that the number has at least ten characters.
       String number = phone.substring(phone.length() - 10,phone.length());

        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("mobile",number);
        bundle.putString("otp",otp);

        // The same call sends a code (empty otp, type "otpSend") or checks one (type "otpVerify");
        // which one is decided by the caller through otpStep.
        mFlowController = new RequestFlowController(this, this);
        // otp request
        mFlowController.requestFlow(IFlowController.SEND_OTP_REQUEST, bundle);
        mProgress.setVisibility(View.VISIBLE);

        // Registering here lets an incoming SMS fill the code field; broadcastReceiverFlag is set
        // so onPause and onResume can pair the unregister and register calls.
        registerOTPReceive();
    }

    /**
     * Method to Book an appointment request
     */
    private void bookAppointmentRequest() {

        // keep only the last 10 digits of the phone number
            mPhone = mPhone.substring(mPhone.length() - 10,mPhone.length());

        // get the latest merchant name
        merchantName = mMerchantNameEdittxt.getText().toString();

        // Every value comes from fields filled by validateData or by an earlier reply;
        // appointmentid is null on a first booking and holds the returned id when the assignUser
        // action repeats the request.
        Bundle bundle = new Bundle();
        bundle.putString("MerchantName", merchantName);
        bundle.putString("MasterMerchantId",merchantId);
        bundle.putString("appointmentDate", mAppointmentDate);
        bundle.putString("appointmentTime", mAppointmentTime);
        bundle.putString("services", mService);
        bundle.putString("comments",mComments);
        bundle.putString("mobileno", mPhone);
        bundle.putString("name",mName);
        bundle.putString("referralCode",mReferral);
        bundle.putString("outlet",mOutletLocation);
        bundle.putString("outletLocation",outletId);
        bundle.putString("userid", loginUserId);
        bundle.putString("pageid",setPageId());
        bundle.putString("appointmentid",appointmentId);
        bundle.putString("action",actionType);
        // The offers checkbox is sent as "1" when checked and "0" otherwise.
        bundle.putString("promocheck",mOffersCheckBox.isChecked() ? "1" : "0");

        mFlowController = new RequestFlowController(this, this);
        // book appointment request
        mFlowController.requestFlow(IFlowController.MERCHANT_APPOINTMENT, bundle);
        mProgress.setVisibility(View.VISIBLE);

        // The action label tells guest and signed-in submissions apart, using the user id read in
        // onCreate.
        logEvent(BOOK_CATEGORY,TextUtils.isEmpty(loginUserId) ? "UnSignedSubmitted" : "SignedSubmitted",merchantStatus+" : "+merchantName);
    }

    /**
     * Maps the screen named in the "FROM" extra to the page id sent with the booking; any value
     * not matched below yields an empty string.
     */
    private String setPageId() {

        String pageId = "";
        // set the appropriate pageId according to the screen the request is coming from
        if(AppConstants.SEARCH.equals(mFrom)) {
            pageId = "5";
        }
        else if(AppConstants.MERCHANT.equals(mFrom)){
            pageId = "6";
        }
        else if(AppConstants.SEARCH_NUGET.equals(mFrom)){
            pageId = "15";
        }
        else if(AppConstants.HOME.equals(mFrom)){
            pageId = "16";
        }
        else if(AppConstants.NOTIFICATION.equals(mFrom)){
            pageId = "17";
        }

        return pageId;
    }
    /**
     * Method to get Appointment Configuration
     */
    private void getAppointmentConfig() {
        // Sends an empty bundle; onOperationEnded hides the progress bar for every request type,
        // including this one.
        Bundle bundle = new Bundle();

        mFlowController = new RequestFlowController(this, this);
        // appointment config request
        mFlowController.requestFlow(IFlowController.GET_APPOINTMENT_CONFIG, bundle);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same rule as the keyboard Done action: add the trimmed text as a chip when it is
            // new, then clear the input.
            case R.id.add_service_button:
                if(!TextUtils.isEmpty(serviceEditTxtValue) && !mSelectedServices.contains(serviceEditTxtValue.trim())){
                    mSelectedServices.add(serviceEditTxtValue.trim());
                    refreshServiceLayout();
                }
                mServiceEdittxt.setText("");
                break;
           case R.id.book_now:

               // hide the keyboard
               Utils.hideSoftKeyboard(this);

                // validateData fills the fields first; when actionType already marks a booking,
                // OTP is skipped. Otherwise validateOtp returns true only when the signed-in
                // mobile matches and false while an OTP send or verify is pending, in which case
                // booking resumes in onOperationEnded.
                if (validateData()) {
                    if (ACTION_BOOKAPPOINTMENT.equals(actionType) || validateOtp()) {
                        actionType = ACTION_BOOKAPPOINTMENT;
                        bookAppointmentRequest();
                    }
                }
                break;
            case R.id.date_txt_id:
            case R.id.date_icon:
                // The current text is handed to the picker as its starting value; the chosen date
                // arrives in dateSetListener.
                mAppointmentDate = mDateTxtView.getText().toString();
                BookingUtils.showDatePicker(this,dateSetListener,mAppointmentDate);
                break;
            case R.id.time_txt_id:
            case R.id.time_icon:
                // The time picker starts from the shown time; timeSetListener accepts a time only
                // once a valid date exists.
                mAppointmentTime = mTimeTxtView.getText().toString();
                BookingUtils.showTimePickerDialog(this,timeSetListener,mAppointmentTime);
                break;
            // Resend applies only the empty and shorter-than-ten checks from validateData, then
            // always sends a fresh code with otpStep set to "otpSend".
            case R.id.resend_button_id:
                mPhone = mPhoneEditTxt.getText().toString();

                if(TextUtils.isEmpty(mPhone)) {
                    mPhoneEditTxt.setError(getString(R.string.fill_field_msg));
                    mPhoneEditTxt.requestFocus();
                }
                else if(!TextUtils.isEmpty(mPhone) && mPhone.length() < 10){
                    mPhoneEditTxt.setError(getString(R.string.error_ten_digit_mobile));
                    mPhoneEditTxt.requestFocus();
                } else {
                    otpStep = "otpSend";
                    sendOTPRequest("",mPhone,otpStep);
                    logEvent(BOOK_CATEGORY,"ResendOtp",merchantStatus+" : "+merchantName);
                }
                break;
            case R.id.login_button:

                // The button's label decides its role: after a sign-in it reads My Bookings and
                // opens that list.
                if(getString(R.string.my_bookings).equalsIgnoreCase(mLoginButton.getText().toString())){
                    // start my bookings activity
                    startActivity(new Intent(Book_Appointment_Activity.this,MyAppointments_Activity.class));
                    logEvent(BOOK_CATEGORY,"MyBookingClicked","");
                } else {
                    // start the login activity
                    Intent intent = new Intent(Book_Appointment_Activity.this, LoginActivity.class);
                    intent.putExtra("mobileno", mPhone);
                    intent.putExtra("FROM", "appointment");
                    // When the reply listed emails, the email list is passed for sign-in under
                    // request code 902; when the reply Status is "0", sign-up starts under 901;
                    // otherwise nothing is launched.
                    if (appointmentUserData != null && appointmentUserData.user != null && appointmentUserData.user.size() > 0){
                        ArrayList<String> emailList = new ArrayList<>();
                        for(BookAppointment_Data.Emails e : appointmentUserData.user){
                            emailList.add(e.email);
                        }
                        intent.putExtra("LIST",emailList);
                        intent.putExtra("type","signin");
                        startActivityForResult(intent,902);
                        logEvent(BOOK_CATEGORY,"EmailVerifyStart",merchantStatus+" : "+merchantName);
                    } else if ( appointmentUserData != null && "0".equals(appointmentUserData.Status)){
                        intent.putExtra("type","signup");
                        startActivityForResult(intent,901);
                        logEvent(BOOK_CATEGORY,"SignedUp",merchantStatus+" : "+merchantName);
                    }
                }
                break;
            case R.id.done_button:
                finish();
                break;
            // Opens the booking referral terms page in WebView_Activity, which receives the page
            // address in the "key" extra and the screen title in "name".
            case R.id.referral_terms_id:
                Intent intent = new Intent(this,WebView_Activity.class);
                intent.putExtra("key","http://www.dealhub.example/alliance/App/terms_booking.html");
                intent.putExtra("name",getString(R.string.detail_referal));
                startActivity(intent);
                break;

            case R.id.terms:
                Intent intent2 = new Intent(this,WebView_Activity.class);
                intent2.putExtra("key","http://www.dealhub.example/alliance/App/about_us_v23.html");
                startActivity(intent2);
                break;

            // Shares the referral code shown on the success screen, or an empty string when none
            // is shown.
            case R.id.share_id:
                Utils.shareIntent(this,getString(R.string.share_refcode_txt,TextUtils.isEmpty(mRefCodeTxtView.getText()) ? "" : mRefCodeTxtView.getText().toString()),getString(R.string.share));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes come from the login button. On success the device info service starts, the
        // buttons switch to Done and My Bookings, and the booking is sent again as assignUser so
        // the appointment from the earlier reply is linked to the account.
        switch (requestCode) {
            case 901:
            case 902:
                if(resultCode == RESULT_OK) {
                    startService(new Intent(Book_Appointment_Activity.this,SaveDeviceInfo.class));
                    mDoneBtn.setText(R.string.done_txt);
                    mSignupInfoTxtView.setVisibility(View.GONE);
                    mLoginButton.setText(R.string.my_bookings);
                    mLoginButton.setVisibility(View.VISIBLE);
                    AppController.getInstance().setUpdateHomeScreen(true);
                    actionType = ACTION_ASSIGNUSER;
                    bookAppointmentRequest();
                } else {
                    // A cancelled or failed login leaves the success screen as it is and only
                    // shows a toast.
                    Toast.makeText(this, R.string.signin_not_complete_txt, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request ended without a result, so there is nothing
        // to act on.
        if (permissions.length == 0) {
            return;
        }

        // check for permissions
        if(ActivityCompat.checkSelfPermission(this,permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // proceed with the appropriate action
            switch (requestCode){
                // call permission
                case 207:
                    // make the call
                    makeCall();
                    break;
            }

        } else {

            // show settings snackbar for the non granted permissions
            switch (requestCode){
                // call permission
                case 207:
                    Utils.showSettingSnackBar(this,mLayout, R.string.call_permission_msg);
                    break;
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is unregistered in onPause while the flag stays true, so it is registered
        // again here.
        if(broadcastReceiverFlag) {
            registerOTPReceive();
        }

        // The stored date and time are checked again on every resume; if BookingUtils rejects
        // them, both texts and both flags are cleared so the user has to pick again.
        mAppointmentTime = mTimeTxtView.getText().toString().trim();

        if(!BookingUtils.validateBookingDateTime(appointmentDate, appointmentDay, mAppointmentTime)){
            mDateCheckFlag = false;
            mTimeCheckFlag = false;
            mTimeTxtView.setText("");
            mDateTxtView.setText("");
            mAppointmentDate ="";
            mAppointmentTime ="";

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The flag is left true on purpose so that onResume registers the receiver again.
        if(broadcastReceiverFlag && mBroadcastRecv != null) {
            unregisterReceiver(mBroadcastRecv);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {
        // The dialog tag tells this handler which dialog was answered; "General" and "Error"
        // dialogs fall through with no action.
        switch (tag){
            case "Success":
                finish();
                break;
            case "Call":
                if(which == DialogInterface.BUTTON_POSITIVE){
                    // Dials the number stored under "MISSED_CALL", the same number makeCall
                    // checked before showing this dialog.
                    Utils.makeDirectPhoneCall(this,Preference_Manager.readString(this,"MISSED_CALL",""));
                    logEvent(BOOK_CATEGORY,TextUtils.isEmpty(loginUserId) ? "UnSignedCall" : "SignedCall",TextUtils.isEmpty(merchantName) ? "Unknown" : merchantName);

                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Listener to get the locations of the outlet
    @Override
    public void onLocationsReceived(List<OutletLocations> locationsList) {

        //hide progressbar
        mProgress.setVisibility(View.GONE);

        // Only the first OutletLocations entry is used; when none arrives, any earlier
        // mLocationList stays.
        if(locationsList!=null && locationsList.size()>0) {
            mLocationList = locationsList.get(0).Locations;
        }
        if(mLocationList != null) {
            List<String> list = new ArrayList<>();

            // With more than one outlet a prompt is placed at spinner position 0, shifting every
            // outlet by one; a single outlet gets no prompt, and the spinner's first selection
            // callback picks it at once.
            if(mLocationList.size() > 1) {
                list.add(getString(R.string.select_location_txt));
            }
            for (int i =0; i < mLocationList.size(); i++) {
                list.add(mLocationList.get(i).locationName);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_item, list);
            mLocationSpinner.setAdapter(dataAdapter);
            // An empty list hides the spinner and shows the free-text location field instead.
            mLocationSpinner.setVisibility(list.size() > 0 ? View.VISIBLE: View.INVISIBLE);
            mLocationEdittxt.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

        }

    }

    @Override
    public void onLocationsError() {
        // Clearing the flag and outletId makes validateData keep whatever text is in the location
        // field.
        mProgress.setVisibility(View.GONE);
        mLocationCheckFlag =false;
        outletId = null;
        Toast.makeText(this,R.string.location_load_error,Toast.LENGTH_LONG).show();
        mLocationSpinner.setVisibility(View.INVISIBLE);
    }


    // Listener for the picked appointment time
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // BookingUtils.validateBookingTime receives the time text view, the picked hour and
            // minute, and the chosen date, and its return value becomes mTimeCheckFlag.
            if(mDateCheckFlag) {
                mTimeCheckFlag = BookingUtils.validateBookingTime(Book_Appointment_Activity.this, mTimeTxtView, hourOfDay, minute, appointmentDay, appointmentDate);
            } else {
                Toast.makeText(Book_Appointment_Activity.this, R.string.select_date_first, Toast.LENGTH_LONG).show();
                mTimeCheckFlag = false;
            }

        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // show the select date
            mDateCheckFlag = false;
            mTimeCheckFlag = false;

            mTimeTxtView.setText("");
            mDateTxtView.setText("");

            // Only year, month and day are replaced; the other fields keep the current clock
            // values, and DAY_OF_WEEK is read from the resulting date.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,monthOfYear);
            calendar.set(Calendar.DATE,dayOfMonth);
            int appointmentWeekDay = calendar.get(Calendar.DAY_OF_WEEK);

            appointmentDate = calendar.getTime();
            appointmentDay = dayOfMonth;
            // appointmentDay is the day of month, not the weekday; the weekday is passed
            // separately as appointmentWeekDay.
            mDateCheckFlag = BookingUtils.validateBookingDate(Book_Appointment_Activity.this,appointmentDate,appointmentDay,appointmentWeekDay);
            if(mDateCheckFlag) {
                // Calendar months are zero-based, so monthOfYear 2 with dayOfMonth 5 is shown as
                // year-3-5, with no zero padding.
                mDateTxtView.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
            }

        }
    };

    @Override
    public void onOperationStarted(int requestType) {
        switch (requestType) {

        }

    }

    @Override
    public void onOperationEnded(int requestType , RequestResult result) {
        // Replies that arrive after the activity has begun finishing are ignored.
        if(!isFinishing()) {

            // The book button and progress bar are reset for every request type before the
            // type-specific handling.
            mBookBtn.setEnabled(true);
            mProgress.setVisibility(View.GONE);
            switch (requestType) {
                // book appointment request
                case IFlowController.MERCHANT_APPOINTMENT:
                    if (result != null && !result.isRequestFailed()) {
                        BookAppointment_Data response = (BookAppointment_Data) result.getRequestResponse();
                        // A status of "1" means the appointment was stored; any other reply goes
                        // to the dialog branches below.
                        if (response != null && "1".equals(response.status)) {
                            if (ACTION_ASSIGNUSER.equals(actionType)) {
                                return;
                            }
                            logEvent(BOOK_CATEGORY, TextUtils.isEmpty(loginUserId) ? "UnSignedSuccess" : "SignedSuccess", (merchantStatus + " : " + merchantName));
                            mFormLayout.setVisibility(View.GONE);
                            mSuccessLayout.setVisibility(View.VISIBLE);
                            // The "APPOINT_SHARE_REF_CODE" preference decides the final
                            // visibility: "1" shows the referral box, anything else hides it and
                            // gives the two success texts 25-pixel margins on all sides.
                            mReferalCodeLayout.setVisibility(TextUtils.isEmpty(response.refCode) ? View.GONE : View.VISIBLE);
                            if("1".equals(Preference_Manager.readString(Book_Appointment_Activity.this,"APPOINT_SHARE_REF_CODE","0"))){
                                mReferalCodeLayout.setVisibility(View.VISIBLE);
                            } else {
                                mReferalCodeLayout.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mConfirmTextView.getLayoutParams();
                                params.setMargins(25,25,25,25);
                                mConfirmTextView.setLayoutParams(params);

                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mMerchantNameSuccessLayout.getLayoutParams();
                                params2.setMargins(25,25,25,25);
                                mMerchantNameSuccessLayout.setLayoutParams(params2);


                            }
                            String successStr = "";
                            // The summary line is built only when time, date, merchant and outlet
                            // are all present; otherwise the text is set to an empty string.
                            if(!TextUtils.isEmpty(mAppointmentTime) && !TextUtils.isEmpty(mAppointmentDate) && !TextUtils.isEmpty(merchantName) && !TextUtils.isEmpty(mOutletLocation)){
                                     successStr = mAppointmentTime+", "+ BookingUtils.dayNameFormat(mAppointmentDate)+"\n @ "+merchantName+", "+mOutletLocation;
                            }
                            mMerchantNameSuccessLayout.setText(successStr);
                            mRefCodeTxtView.setText(response.refCode);
                            // Stored so the assignUser request after a later sign-in refers to
                            // this appointment.
                            appointmentId = response.id;

                            if(response.user_data != null){
                                handleAutoLogin(response.user_data);
                            }
                        } else if (response != null && !TextUtils.isEmpty(response.response)) {
                            logEvent(BOOK_CATEGORY, "ServerIssue", (merchantStatus + " : " + merchantName));
                            Utils.showDialog(this, this, response.response, "General");
                        } else {
                            logEvent(BOOK_CATEGORY, "ServerIssue", (merchantStatus + " : " + merchantName));
                            Utils.showDialog(this, this, R.string.appoinment_failure_message, "General");
                        }

                    } else {
                        // Transport failures are told apart by the Volley error type: no
                        // connection, timeout, or anything else.
                        if (result != null && result.getError() instanceof NoConnectionError) {
                            Utils.showDialog(this, this, R.string.no_connection, "Error");
                        } else if (result != null && result.getError() instanceof TimeoutError) {
                            Utils.showDialog(this, this, R.string.timeout_error, "Error");
                        } else {
                            Utils.showDialog(this, this, R.string.something_went_wrong, "Error");
                        }
                    }

                    break;

                // otp request
                case IFlowController.SEND_OTP_REQUEST:

                    if (result != null && !result.isRequestFailed()) {
                        STATUS_Data user_Data = (STATUS_Data) result.getRequestResponse();
                        if (user_Data != null && "1".equals(user_Data.status)) {

                            // After a send, the code inputs appear and mOtpSendFlag makes the next
                            // Book tap verify the typed code instead of sending another.
                            if(otpStep.equals("otpSend")) {
                                //show otplayout
                                mOtpLayout.setVisibility(View.VISIBLE);
                                mOtpTitleView.setVisibility(View.VISIBLE);
                                Toast.makeText(this,R.string.otp_sent_msg,Toast.LENGTH_LONG).show();
                                mOtpSendFlag =true;
                                otpEditText.requestFocus();
                            } else if(otpStep.equals("otpVerify")) {
                                logEvent(BOOK_CATEGORY,TextUtils.isEmpty(loginUserId) ? "UnSignedOtpVerified" : "SignedOtpVerified",merchantStatus+" : "+merchantName);

                                // After a successful verify the form is read again and, if it is
                                // still valid, the booking goes out with actionType set so later
                                // taps skip OTP.
                                if(validateData()){
                                    actionType = ACTION_BOOKAPPOINTMENT;
                                    bookAppointmentRequest();
                                }
                            }


                        } else if (user_Data != null && "0".equals(user_Data.status) && !TextUtils.isEmpty(user_Data.message)) {
                            Toast.makeText(this, user_Data.message, Toast.LENGTH_SHORT).show();
                            logEvent(BOOK_CATEGORY,"WrongOtp",merchantStatus+" : "+merchantName);
                        }

                    } else {
                        if (result != null && result.getError() instanceof NoConnectionError) {
                            Utils.showDialog(this, this, R.string.no_connection, "Error");
                        } else if (result != null && result.getError() instanceof TimeoutError) {
                            Utils.showDialog(this, this, R.string.timeout_error, "Error");
                        } else {
                            Utils.showDialog(this, this, R.string.something_went_wrong, "Error");
                        }
                    }

                    break;
                // service name suggestions request
                case IFlowController.GET_SERVICE_SUGGETIONS:
                    if(result != null && !result.isRequestFailed()){
                       Service_Suggestion_Data suggestions = (Service_Suggestion_Data) result.getRequestResponse();
                        // A new adapter is installed for every non-empty reply; failed or empty
                        // replies leave the previous suggestions in place.
                        if(suggestions != null && "1".equalsIgnoreCase(suggestions.status)){
                            if(suggestions.services != null && suggestions.services.size() > 0){

                                List<String> suggest_services = new ArrayList<>();
                                for(Service_Suggestion_Data.Services service: suggestions.services){
                                    String label = service.name;
                                    suggest_services.add(label);
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,suggest_services);
                                mServiceEdittxt.setAdapter(adapter);

                            }
                        }
                    }

            }
        }

    }

    /**
     * Method to get merchant locations
     * @param id
     */
    private void getMerchantLocations(String id){
        // The spinner stays hidden and the progress bar visible until onLocationsReceived or
        // onLocationsError runs.
        mLocationSpinner.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        Locations locations = Locations.getInstance(this);
        locations.getLocations(id,this, Locations.MerchantType.MMID,"1");
    }

    /**
     * Method to validate data
     * @return true if the entered data is valid
     */
    private boolean validateData() {

        // Every input is copied into fields here; bookAppointmentRequest and the success summary
        // read these copies, not the views.
        mOutletLocation = mLocationEdittxt.getText().toString().trim();
        merchantName = mMerchantNameEdittxt.getText().toString().trim();
        mComments = mCommentEditTxt.getText().toString().trim();
        mName = mNameEditTxt.getText().toString().trim();
        mPhone = mPhoneEditTxt.getText().toString().trim();
        mOtp = otpEditText.getText().toString().trim();
        mReferral = referralEditText.getText().toString().trim();
        // Chips win over typed text: chips "Haircut" and "Spa" give "Haircut, Spa", and only with
        // no chips is the raw text used.
        mService = mSelectedServices.isEmpty() ? mServiceEdittxt.getText().toString().trim(): TextUtils.join(", ",mSelectedServices);
        mAppointmentDate = mDateTxtView.getText().toString().trim();
        mAppointmentTime = mTimeTxtView.getText().toString().trim();

        // Old errors are cleared first so only the problem found in this run is shown.
        mMerchantNameEdittxt.setError(null);
        mLocationEdittxt.setError(null);
        mServiceEdittxt.setError(null);
        mCommentEditTxt.setError(null);
        mNameEditTxt.setError(null);
        mPhoneEditTxt.setError(null);
        otpEditText.setError(null);
        mPhoneEditTxt.setError(null);


        // Only the phone is required: shorter than ten fails, eleven characters must start with
        // "0", twelve must start with "91" or "00", while exactly ten or thirteen and more pass.
        if (TextUtils.isEmpty(mPhone)) {
            mPhoneEditTxt.setError(getString(R.string.mobile_required));
            mPhoneEditTxt.requestFocus();
            return false;
        }
        else if(!TextUtils.isEmpty(mPhone) && mPhone.length() < 10){
            mPhoneEditTxt.setError(getString(R.string.error_ten_digit_mobile));
            mPhoneEditTxt.requestFocus();
            return false;
        }
        else if(!TextUtils.isEmpty(mPhone) && mPhone.length() == 11 && !mPhone.startsWith("0")){
            mPhoneEditTxt.setError(getString(R.string.error_ten_digit_mobile));
            mPhoneEditTxt.requestFocus();
            return false;
        }
        else if(!TextUtils.isEmpty(mPhone) && mPhone.length() == 12 && !"91".equals(mPhone.substring(0,2)) && !"00".equals(mPhone.substring(0,2))){
            mPhoneEditTxt.setError(getString(R.string.error_ten_digit_mobile));
            mPhoneEditTxt.requestFocus();
            return false;
        }


        // A chosen spinner outlet replaces the typed location with its name and id; an exception
        // while reading the list makes validation fail without an error message.
        if(mLocationCheckFlag) {
            try{
                outletId = mLocationList.get(mLocationPosition).outletId;
                mOutletLocation = mLocationList.get(mLocationPosition).locationName;
            } catch (Exception e){
                return false;
            }

        }

        return true;
    }

    /**
     * Method to check if the user has entered the otp
     */
    private boolean validateOtp() {

        // The phone is re-read here because validateOtp can also run without a preceding
        // validateData call.
        mPhone = mPhoneEditTxt.getText().toString().trim();
        otpEditText.setError(null);

            // When both numbers have at least ten characters, mPhone is cut to its last ten so the
            // comparison and any later request use the same form.
            String number = "";
             // skip the otp if the logged in user's mobile matches the entered number
            if(!TextUtils.isEmpty(loginUserId) && !TextUtils.isEmpty(loginUserMobile) && loginUserMobile.length() >= 10 && mPhone.length() >= 10) {

                number = loginUserMobile.substring(loginUserMobile.length()-10);
                mPhone = mPhone.substring(mPhone.length()-10);
                System.out.println("Number" + number + " " + mPhone);

                // A signed-in user whose stored mobile matches the entered one needs no code, so
                // the OTP inputs are hidden and booking may proceed.
                if(number.equals(mPhone)) {
                    mOtpLayout.setVisibility(View.GONE);
                    mOtpTitleView.setVisibility(View.GONE);
                    return true;
                }
            }
            Log.i("Number",number);

            // With no code sent yet, a send is requested and false is returned; the user then
            // types the code and taps Book again.
            if(!mOtpSendFlag){
                otpStep = "otpSend";
                sendOTPRequest("",mPhone,otpStep);
                return false;
            }

            String otp = otpEditText.getText().toString();
            // A typed code is sent for verification and false is returned, because booking
            // continues only when onOperationEnded sees the verify succeed.
            if(!TextUtils.isEmpty(otp)) {
                otpStep = "otpVerify";
                sendOTPRequest(otp,mPhone,otpStep);
                return false;
            } else {
                otpEditText.setError(getString(R.string.fill_field_msg));
                return false;
            }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // With one outlet there is no prompt, so the spinner position is the list index; with
        // several, position 0 is the prompt and position 2 maps to index 1.
        if(mLocationList.size() == 1){
            mLocationPosition = position;
            mLocationTxtView.setText(mLocationList.get(mLocationPosition).Address);
            mLocationTxtView.setVisibility(View.VISIBLE);
            mLocationEdittxt.setVisibility(View.GONE);
            mLocationCheckFlag = true;
        } else if(position>0) {
            mLocationPosition = position-1;
            mLocationTxtView.setText(mLocationList.get(mLocationPosition).Address);
            mLocationTxtView.setVisibility(View.VISIBLE);
            mLocationEdittxt.setVisibility(View.GONE);
            mLocationCheckFlag = true;
        } else {
            mLocationTxtView.setText("");
            mLocationCheckFlag = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action items
        switch (item.getItemId()){

            // The toolbar's up arrow closes the screen rather than navigating to a parent
            // activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets every input and flag, then finishes the activity.
     */
    private void clearForm() {
        mServiceEdittxt.setText("");
        mCommentEditTxt.setText("");
        mNameEditTxt.setText("");
        mPhoneEditTxt.setText("");
        otpEditText.setText("");
        mDateTxtView.setText("");
        mTimeTxtView.setText("");

        mDateCheckFlag =false;
        mTimeCheckFlag =false;
        mOtpSendFlag =false;

        finish();

    }

    /**
     * Shows a one-button dialog tagged "Error", for which the dialog click handler takes no
     * action.
     */
    private void showErrorDialog(int message) {
        AppDialog dialog = AppDialog.newInstance(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(true);
        dialog.show(getFragmentManager(), "Error");
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Method to register broadcast receiver
     */
    private void registerOTPReceive() {
        // Listens for the system SMS broadcast; the flag lets onPause, onResume and receivedsms
        // know whether a registration is active.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mBroadcastRecv, filter);
        broadcastReceiverFlag = true;

    }

    /**
     * Method to perform action on received otp
     * @param otp
     */
    private void receivedsms(String otp) {
        // The receiver is removed once a code arrives, so later messages do not overwrite it; the
        // user still taps Book to verify the filled code.
        if(broadcastReceiverFlag && mBroadcastRecv != null) {
            unregisterReceiver(mBroadcastRecv);
            broadcastReceiverFlag =false;
        }

        if(otpEditText!= null) {
            otpEditText.setText(otp);
        }
    }


    /**
     * This class handles receiving otp broadcast
     */
    public final BroadcastReceiver mBroadcastRecv = new BroadcastReceiver() {
        public void onReceive(Context context, Intent sintent) {

            // Each PDU in the "pdus" extra is parsed, and its body is reduced to digits, so "Your
            // code is 4821." yields "4821".
            Bundle sBundle = sintent.getExtras();
            if (sBundle != null) {
                try {
                    Object pdus[] = (Object[]) sBundle.get("pdus");

                    if (pdus != null) {
                        for (Object pdu : pdus) {
                            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                            String sender = message.getDisplayOriginatingAddress();
                            String Message = message.getDisplayMessageBody();
                            Message = Message.replaceAll("[^0-9]", "");

                            // A message whose sender does not contain the expected name ends the
                            // whole callback, leaving any remaining PDUs unread.
                            if(!sender.toLowerCase().contains("dealhub")){
                                return;
                            }
                            receivedsms(Message);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Called by the merchant filter: false forgets the merchant and location choice and switches
     * to the typed location field on the UI thread; true only sets the flag and leaves merchantId
     * unchanged.
     */
    public void merchantFound(boolean found){
        if(!found) {
            mMerchantFound = false;
            mLocationCheckFlag = false;
            merchantName ="";
            merchantId ="";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mLocationSpinner.setVisibility(View.GONE);
                    mLocationTxtView.setVisibility(View.GONE);
                    mLocationEdittxt.setVisibility(View.VISIBLE);
                    mLocationTitleView.setVisibility(View.VISIBLE);
                    mLocationBox.setVisibility(View.VISIBLE);
                }
            });

        } else {
            mMerchantFound = true;
        }

    }

    /**
     * Adapter over mMerchantSuggestList for the merchant search field; its filter performs the
     * network lookup and swaps in the results.
     */
    public class MerchantNameAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater mInflater;
        MerchantNameAdapter() {
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        /**
         * Reads the current list reference each time, so a new list from publishResults takes
         * effect after the change notification.
         */
        public int getCount() {
            return mMerchantSuggestList.size();
        }
        public MerchantSuggest.Merchant getItem(int position) {
            return mMerchantSuggestList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and shows only the merchant's name in the platform's
         * single-line list layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    merchantStatus =3;
                    FilterResults filterResults = new FilterResults();
                    if(constraint!=null){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                merchantFound(false);
                            }
                        });

                        mMerchantNamgeProgress.setVisibility(View.VISIBLE);
                        List<MerchantSuggest.Merchant> merchantList = getMerchants(constraint.toString());
                        // A null list from getMerchants leaves the results at count 0, which
                        // publishResults treats as no match.
                        if(merchantList!=null){
                            filterResults.values = merchantList;
                            filterResults.count = merchantList.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    if(contraint!=null){
                        mMerchantNamgeProgress.setVisibility(View.GONE);
                        if(results!=null && results.count>0){
                                mMerchantSuggestList = (List<MerchantSuggest.Merchant>) results.values;
                                notifyDataSetChanged();
                                merchantFound(true);
                        }else{
                            notifyDataSetInvalidated();
                            merchantFound(false);
                        }
                    }
                }
            };
            return myFilter;

        }

        //Method to get the merchant list in background
        private List<MerchantSuggest.Merchant> getMerchants(String keyword){
            // Removes markup, then any character that is not a letter, digit or whitespace, then
            // trims; for example "<i>Spa-1</i>" becomes "Spa1" and is sent lowercased as "spa1".
            try{
                keyword = keyword.replaceAll("\\<.*?>","");
                keyword = keyword.replaceAll("[^a-zA-Z0-9\\s]", "");
                keyword = keyword.trim();

                // The query is URL-encoded as UTF-8, while the city and category ids are appended
                // unchanged.
                String merchantUrl = "http://www.dealhub.example/alliance/App/merchant/merchantNameSuggestion.php" +"?cityid="+mCityId+"&q="
                        + URLEncoder.encode(keyword.toLowerCase(), "UTF-8") + "&catidnew="+mCategoryId;
                URL url = new URL(merchantUrl);

                URLConnection connection = url.openConnection();
                // Only the connect timeout is set, at 15 seconds; the read has no explicit
                // timeout.
                connection.setConnectTimeout(15000);
                InputStream inputStream =  connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();

                String str;
                try {
                    // Lines are joined without separators before parsing, which a JSON body
                    // tolerates.
                    while ((str = reader.readLine()) != null) // Read till end
                    {
                        sb.append(str);
                    }
                } finally {
                    reader.close();
                }
                // Gson maps the body onto MerchantSuggest; any failure from URL to parsing lands
                // in the catch and returns null.
                MerchantSuggest merchantSuggest = new Gson().fromJson(sb.toString(),MerchantSuggest.class);
                return merchantSuggest.merchants;

            } catch (Exception e) {

            }
            return null;
        }

    }

    private void refreshServiceLayout(){
        // The chips are rebuilt from mSelectedServices on each call, so the list is the single
        // source of truth for what is shown.
        mServicesLayout.removeAllViews();

        for(int i=0; i < mSelectedServices.size(); i++){

            View view = LayoutInflater.from(Book_Appointment_Activity.this).inflate(R.layout.services_item, null);
            TextView tview =(TextView)view.findViewById(R.id.sectiontitle);
            ImageView crossView = (ImageView)view.findViewById(R.id.cross_id);
            tview.setText(mSelectedServices.get(i));

            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            crossView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by the chip's text is exact because the list never holds
                    // duplicates; the rebuild then redraws the remaining chips.
                    mSelectedServices.remove(tview.getText().toString());
                    refreshServiceLayout();
                }
            });
            mServicesLayout.addView(view);

        }

        // The chip area is hidden when empty, and the input is cleared after every change.
        mServicesLayout.setVisibility(mSelectedServices.size() > 0 ? View.VISIBLE : View.GONE);
        mServiceEdittxt.setText("");
    }
    /**
     * Three cases decide the result screen: a full login reply, a reply listing existing accounts,
     * or a reply whose Status is "0"; a reply matching none of them leaves the buttons unchanged.
     */
    private void handleAutoLogin(BookAppointment_Data.UserData userData) {
        appointmentUserData = userData;
        // save the userdata to the shared preferences
        if("1".equals(userData.STATUS) && userData.UCODE == 0) {
            Preference_Manager.saveString(Book_Appointment_Activity.this, "user_name", userData.NAME);
            Preference_Manager.saveString(Book_Appointment_Activity.this, "first_name", userData.FIRST_NAME);
            Preference_Manager.saveString(Book_Appointment_Activity.this, "last_name", userData.LAST_NAME);
            Preference_Manager.saveString(Book_Appointment_Activity.this, "user_id", userData.USERID);
            Preference_Manager.saveString(Book_Appointment_Activity.this, "user_email", userData.EMAIL);
            Preference_Manager.saveString(Book_Appointment_Activity.this, "user_mobile", userData.MOBILE);
            Preference_Manager.saveString(Book_Appointment_Activity.this, "user_points", String.valueOf(userData.MYPOINTS));
            Preference_Manager.saveString(Book_Appointment_Activity.this, "user_cashback", userData.CASHBACKAMOUNT);
            if (!TextUtils.isEmpty(userData.CART_COUNT)) {
                //save cart count
                Preference_Manager.saveInt(Book_Appointment_Activity.this, "CART_COUNTS", Integer.parseInt(userData.CART_COUNT));
            }
            if (!TextUtils.isEmpty(userData.IMAGE1)) {
                Preference_Manager.saveString(Book_Appointment_Activity.this, "profile_image", userData.IMAGE1);
            }
            if (!TextUtils.isEmpty(userData.IMAGE2)) {
                Preference_Manager.saveString(Book_Appointment_Activity.this, "profile_cover_image", userData.IMAGE2);
            }
            //Start SaveDeviceInfo Service
            startService(new Intent(Book_Appointment_Activity.this,SaveDeviceInfo.class));
            AppController.getInstance().setUpdateHomeScreen(true);
            FirebaseAnalytics.getInstance(Book_Appointment_Activity.this).logEvent(FirebaseAnalytics.Event.LOGIN,new Bundle());
            logEvent(BOOK_CATEGORY,"SignedIn",merchantStatus+" : "+merchantName);
                            // show my bookings button
            mLoginButton.setText(R.string.my_bookings);
            mLoginButton.setVisibility(View.VISIBLE);
        } else if (userData.user != null && userData.user.size()>0) {
            mLoginButton.setText(R.string.sign_in);
            mLoginButton.setVisibility(View.VISIBLE);
            mSignupInfoTxtView.setVisibility(View.VISIBLE);
            mSignupInfoTxtView.setText(R.string.signin_info_txt);
            mDoneBtn.setText(R.string.skip_step);

        } else if ("0".equals(userData.Status)) {
            mDoneBtn.setText(R.string.skip_step);
            mLoginButton.setText(R.string.sign_up);
            mLoginButton.setVisibility(View.VISIBLE);
            mSignupInfoTxtView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates the call icon with a Rebound spring and places the call once the release animation
     * settles.
     */
    private void setCallButtonTouchListener(View view){
        final Spring mScaleSpring = SpringSystem.create().createSpring();

        mCallView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                // Listeners are replaced on every touch event, so the one left after release sees
                // that ACTION_UP event when the spring comes to rest.
                mScaleSpring.removeAllListeners();
                mScaleSpring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        final float mVal = (float) spring.getCurrentValue();
                        // Spring values 0 to 1 map to scale 1 to 0.5, so a value of 0.5 draws the
                        // icon at 0.75 of its size.
                        final float mScale = (float) SpringUtil.mapValueFromRangeToRange(mVal, 0, 1, 1, 0.5);
                        v.setScaleX(mScale);
                        v.setScaleY(mScale);
                    }

                    @Override
                    public void onSpringAtRest(Spring spring){
                        super.onSpringAtRest(spring);

                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            // check for the call permission
                            MyPermission mPermission = new MyPermission(Book_Appointment_Activity.this);
                            // Request code 207 is the one onRequestPermissionsResult handles,
                            // calling makeCall once the permission is granted.
                            if(mPermission.checkPermission(207)){
                                // make the direct call if permission is granted already
                                makeCall();
                            }

                        }
                    }

                });
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing drives the spring to 1, shrinking the icon; release or cancel
                        // drives it back to 0, and every event is consumed.
                        mScaleSpring.setEndValue(1);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mScaleSpring.setEndValue(0);
                        return true;
                }

                return true;
            }
        });
    }

    private void makeCall(){
        // get the missed call number
        String missedCallNumber = Preference_Manager.readString(this,"MISSED_CALL","");
        // An empty "MISSED_CALL" preference means there is no number to call, so only a toast is
        // shown.
        if(TextUtils.isEmpty(missedCallNumber)){
            Toast.makeText(this,R.string.call_error_msg,Toast.LENGTH_LONG).show();
        } else {
            // show the confirmation dailog
            AppDialog dialog = AppDialog.newInstance(this);
            dialog.setMessage(R.string.missed_call_confirmation);
            dialog.setPositiveButton(true,R.string.call_txt);
            dialog.setNegativeButton(true,R.string.cancel);
            // The "Call" tag routes the answer to the dialog click handler, which dials on the
            // positive button.
            dialog.show(getFragmentManager(),"Call");

        }
    }

    private void logEvent(String category,String action,String label){
        Bundle params = new Bundle();
        // Sends a single Google Analytics event through the shared tracker set in onCreate.
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());
    }

}
