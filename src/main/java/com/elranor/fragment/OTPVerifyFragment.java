/*
 * Drives a multi-step sign-in screen where one fragment swaps between five panels: mobile OTP
 * entry, password sign-in, an email picker, an email-verification wait and a mobile-number
 * confirmation. The "logintype" argument picks the first panel, and each button builds a Bundle of
 * parameters for a new RequestFlowController. Every reply comes back through onOperationEnded,
 * keyed by the IFlowController request type, and that method decides the next panel or ends the
 * login through LoginTaskListener. The SMS BroadcastReceiver is registered in sendOTP and
 * unregistered on arrival, verify success, cancel, send failure or destroy, with mIsRegistered
 * tracking its state. mData, mSource and mLoginType carry the current mobile or email and the
 * caller's context between these steps.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elranor.ForgotPasswordActivity;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.login.LoginTaskListener;
import com.elranor.model.EmailListData;
import com.elranor.model.New_Login_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;

public class OTPVerifyFragment extends Fragment implements IFlowUI, TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener, AppDialog.AppDialogListener {
    /**
     * Two-minute countdown shown while waiting for the OTP SMS; built in onActivityCreated and
     * started only after a successful send.
     */
    private CountDownTimer mCountDownTimer;
    private Context mContext;
    private TextView mTimerTxt;
    private RelativeLayout mOtpTimerLayout;
    private LayoutInflater mInflator;
    private EditText mOTPtxtView;
    private EditText mPasswordEditTxt;
    private RelativeLayout mMobileCard;
    private LinearLayout mEmailCard;
    private ProgressDialog mProDialog;
    /**
     * Holds the email address for login type 1 and the mobile number otherwise; the confirm-mobile
     * button overwrites it with the typed number.
     */
    private String mData;
    private View mLayout;
    private TextView mResendtxtView;
    private ImageView mEye;
    /**
     * Caller code read from the "source" argument; after a successful OTP check, 901, 902, 903 and
     * 908 each lead to a different next step, and the confirm-mobile button forces 908.
     */
    private int mSource;
    private IntentFilter mIntentFilter;
    /**
     * True while mBroadcastRecv is registered; every unregister site checks or clears it, because
     * Android throws IllegalArgumentException when an unregistered receiver is unregistered.
     */
    public boolean mIsRegistered;
    /**
     * Sent as "resend" with each OTP request; starts at 0 and is set to 1 by the resend link, and
     * nothing resets it.
     */
    private int mResend;
    /**
     * Sent as "otpverifed" by registerEmail and loginRefresh; it becomes 1 after a successful OTP
     * check or when a list arrives through login type 4.
     */
    private int mOTPVerified;
    private RelativeLayout mEmailListLayout;
    private RelativeLayout mChooseEmailLayout;
    private ListView mListView;
    private TextView mEmailCountTxtHeader;
    private ArrayAdapter<String> mAdapter;
    private EditText mUserEmailEditView;
    /**
     * Position of the last tapped list row, so afterTextChanged can uncheck that row when the user
     * types an email instead.
     */
    private int mItemPosition;
    private RelativeLayout mVerifyEmailLayout;
    private LoginTaskListener mListener;
    private TextView mVerifyEmailTxt;
    /**
     * The email to link: the tapped list row, or the typed text when no row is checked; cleared to
     * "" when typing replaces a selection.
     */
    private String mSelectedEmail;
    private String mUserId;
    Activity activity;
    private int mLoginType;
    private RelativeLayout mConfirmMobileLayout;
    private EditText mConfirmMobileTxt;
    /**
     * When false, a successful send shows the countdown; when true (SMS permission denied), the
     * resend link is re-enabled at once because no SMS will be read.
     */
    public boolean mShowAutoTimerFlag;
    /**
     * Login reply kept from NEW_SIGN_IN when the mobile is not yet verified; verifyOTP sends its
     * USERID, and the 908 success path saves its profile fields.
     */
    private New_Login_Data mLoginData;

    /**
     * Arguments read later in onCreateView: "source", "data", "logintype", plus "uid" for type 3
     * and "LIST" for type 4.
     */
    public static OTPVerifyFragment newInstance(Bundle arguments) {
        OTPVerifyFragment f = new OTPVerifyFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onCreate and every request need this Activity reference, so it must be set before
        // onCreate runs; the fragment lifecycle attaches first.
        this.activity = activity;
        mContext = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRegistered = false;
        // Inflater taken from the attached context; onCreateView uses it in place of the inflater
        // it is handed.
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Covers a pending OTP send left open when the screen is closed without cancel or a
        // received SMS.
        if (mIsRegistered) {
            activity.unregisterReceiver(mBroadcastRecv);
            mIsRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * mListener is called with no null check on cancel and on several success paths, so the host
     * must set it before those can run.
     */
    public void setListerner(LoginTaskListener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView, but its callbacks touch mTimerTxt,
        // mOtpTimerLayout and mResendtxtView, which onCreateView sets first: 120000 ms total with
        // a tick each 1000 ms.
        mCountDownTimer = new CountDownTimer(2 * 60000, 1000) {
            @Override
            public void onTick(long l) {

                // Splits the remaining milliseconds into minutes and seconds; for l = 95000, l /
                // 60000 is 1 and l / 1000 % 60 is 95 % 60 = 35.
                mTimerTxt.setText(activity.getString(R.string.otp_timer_txt, l / 60000, l / 1000 % 60));
            }

            @Override
            public void onFinish() {
                // When time runs out without an SMS, the countdown is hidden and the resend link
                // turns active again.
                mOtpTimerLayout.setVisibility(View.GONE);
                mResendtxtView.setTextColor(activity.getResources().getColor(R.color.blue_link_color));

                mResendtxtView.setEnabled(true);

            }
        };


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = mInflator.inflate(R.layout.activity_verify_otp, container, false);
        mLayout = v.findViewById(R.id.main_layout);
        mOtpTimerLayout = (RelativeLayout) v.findViewById(R.id.otp_detect_timer_layout);
        mChooseEmailLayout = (RelativeLayout) v.findViewById(R.id.choose_email_layout);
        mEmailCountTxtHeader = (TextView) v.findViewById(R.id.email_list_header);
        ((TextView) v.findViewById(R.id.loadingtxt)).setText(R.string.please_wait);
        mTimerTxt = (TextView) v.findViewById(R.id.otp_detect_time);
        EditText emailEditTxt = (EditText) v.findViewById(R.id.email_id);
        mEmailCard = (LinearLayout) v.findViewById(R.id.email_signin_card);
        mPasswordEditTxt = (EditText) v.findViewById(R.id.password_id);
        v.findViewById(R.id.sign_in_button).setOnClickListener(this);
        v.findViewById(R.id.forgotpwd).setOnClickListener(this);
        mEye = (ImageView) v.findViewById(R.id.eye_view_id);
        // The tag records which eye drawable is showing, and the eye click compares it to toggle
        // password visibility.
        mEye.setTag(R.drawable.eye_minus);
        mEye.setOnClickListener(this);
        mPasswordEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // The keyboard's Done action applies the same empty-password check as the sign-in
                // button before calling signIn.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(mPasswordEditTxt.getText().toString())) {
                        Toast.makeText(activity, getString(R.string.empty_field_error_msg), Toast.LENGTH_LONG).show();
                    } else {
                        signIn();
                    }
                    handled = true;

                }
                return handled;
            }
        });
        mMobileCard = (RelativeLayout) v.findViewById(R.id.mobile_signin_card);
        mOTPtxtView = (EditText) v.findViewById(R.id.otp_edit_txt);
        mResendtxtView = (TextView) v.findViewById(R.id.resend);
        v.findViewById(R.id.verify_otp_btn).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        mResendtxtView.setOnClickListener(this);
        // Starts each new view as not verified; login type 4 sets this back to 1 below.
        mOTPVerified = 0;
        mEmailListLayout = (RelativeLayout) v.findViewById(R.id.email_list_layout);
        mUserEmailEditView = (EditText) v.findViewById(R.id.enter_email);
        mListView = (ListView) v.findViewById(R.id.list_view);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);
        // Starts empty; it is filled either from the "LIST" argument (type 4) or from the
        // GET_EMAIL_LIST reply.
        mAdapter = new ArrayAdapter<String>(activity, R.layout.email_list_view_item);
        mUserEmailEditView.addTextChangedListener(this);
        v.findViewById(R.id.link_btn).setOnClickListener(this);

        mVerifyEmailLayout = (RelativeLayout) v.findViewById(R.id.verify_email_layout);
        mVerifyEmailTxt = (TextView) v.findViewById(R.id.verify_email_txt);
        v.findViewById(R.id.refresh_button).setOnClickListener(this);
        v.findViewById(R.id.cancel_txt_view).setOnClickListener(this);

        mConfirmMobileLayout = (RelativeLayout) v.findViewById(R.id.confirm_mobile_layout);
        mConfirmMobileTxt = (EditText) v.findViewById(R.id.confirm_mobile_txtview);
        v.findViewById(R.id.confirm_mobile_btn).setOnClickListener(this);


        // Matches incoming SMS broadcasts; the filter is only registered inside sendOTP, so no SMS
        // is read before an OTP is requested.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        Bundle args = getArguments();
        if (args != null) {
            mSource = args.getInt("source");
            mData = args.getString("data");
            mLoginType = args.getInt("logintype");
            // Type 1 opens password sign-in for the given email, type 2 the OTP panel, type 3
            // mobile confirmation and type 4 the email picker; any other value leaves every panel
            // as the layout defines it.
            switch (mLoginType) {
                case 1:
                    setLayoutVisible(2);
                    emailEditTxt.setText(mData);
                    emailEditTxt.setEnabled(false);
                    break;
                case 2:
                    setLayoutVisible(1);
                    // When checkPermission(206) returns false, no OTP goes out here; sending then
                    // depends on onRequestPermissionsResult with request code 206.
                    if (new MyPermission(activity).checkPermission(206)) {
                        mShowAutoTimerFlag = false;
                        sendOTP();
                    }
                    break;
                case 3:
                    setLayoutVisible(5);
                    mUserId = args.getString("uid");
                    // A stored mobile of "0" is treated like an empty one, so the field is left
                    // blank for the user to fill in.
                    if (!TextUtils.isEmpty(mData) && !mData.equals("0")) {
                        mConfirmMobileTxt.setText(mData);
                    }
                    break;
                case 4:
                    // Arriving with an email list means the mobile is already verified, so
                    // registerEmail will send "otpverifed" as 1.
                    mOTPVerified = 1;
                    ArrayList<String> emailList = args.getStringArrayList("LIST");
                    mAdapter.addAll(emailList);
                    mListView.setAdapter(mAdapter);
                    setListViewHeight();
                    // The header string is filled with the number of emails and the mobile in
                    // mData, e.g. 3 and the user's number.
                    mEmailCountTxtHeader.setText(getString(R.string.email_list_header_txt, emailList.size(), mData));
                    setLayoutVisible(3);
                    break;
            }
        }
        return v;
    }
    private void sendOTP() {
        System.out.println("jordan jordan jordan jordan jordan");

        // The receiver goes on before the request is sent, so an SMS that arrives before the reply
        // is still caught; the flag stops a second registration on resend.
        if (!mIsRegistered) {
            activity.registerReceiver(mBroadcastRecv, mIntentFilter);
            mIsRegistered = true;
        }
        // The "cs" value is the fixed prefix joined to the mobile and passed through Utils.getMD5,
        // so it changes with every number.
        String base = "CHECKINGOTP===" + mData;
        String md5 = Utils.getMD5(base);
        Bundle params = new Bundle();
        params.putString("type", "otp");
        params.putString("mobile", mData);
        params.putString("cs", md5);
        params.putInt("resend", mResend);


        // A new controller is made per request; the reply reaches onOperationEnded with SEND_OTP,
        // and the timer starts only there.
        RequestFlowController manager = new RequestFlowController(activity, this);
        manager.requestFlow(IFlowController.SEND_OTP, params);
    }
    private void verifyOTP(String otp) {
        // The field stays disabled until the reply; only a rejected OTP re-enables it, while a
        // successful one leaves the screen.
        mOTPtxtView.setEnabled(false);
        // The final false makes the progress dialog non-cancelable, so it stays up until
        // onOperationEnded dismisses it.
        mProDialog = ProgressDialog.show(activity, "", getString(R.string.please_wait), true, false);
        Bundle params = new Bundle();
        params.putString("type", "otpconfirm");
        params.putString("mobile", mData);
        // Type 3 callers pass "uid" as an argument; other flows take it from mLoginData saved by
        // NEW_SIGN_IN, and if neither exists no "uid" is sent.
        if (mLoginType == 3) {
            params.putString("uid", mUserId);
        } else if(mLoginData != null){
            params.putString("uid", mLoginData.USERID);
        }
        params.putString("otp", otp);

        RequestFlowController manager = new RequestFlowController(activity, this);
        manager.requestFlow(IFlowController.VERIFY_OTP, params);
    }
    private void signIn() {
        Utils.hideSoftKeyboard(activity);
        mProDialog = ProgressDialog.show(activity, "", getString(R.string.signing_in), true, false);
        Bundle params = new Bundle();
        params.putString("type", "signin");
        params.putString("email", mData);
        params.putString("mobile", "");
        params.putString("pwd", mPasswordEditTxt.getText().toString());
        // The device's Settings.Secure ANDROID_ID is sent as "uniqueid"; registerEmail and
        // loginRefresh send the same value.
        params.putString("uniqueid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));

        RequestFlowController manager = new RequestFlowController(activity, this);
        manager.requestFlow(IFlowController.NEW_SIGN_IN, params);
    }
    // Sizes the list to show every item without scrolling
    private void setListViewHeight() {
        // An empty or absent adapter leaves the height unchanged.
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, mListView);
            // measure(0, 0) asks each row for its unconstrained size, so the row's own layout
            // decides its height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        params.height = totalHeight;

        // Dividers sit only between rows, so n rows add n - 1 dividers: three 48 px rows with a 2
        // px divider give 144 + 4 = 148 px.
        totalHeight += mListView.getDividerHeight() * (mAdapter.getCount() - 1);
        params.height = totalHeight;
        mListView.setLayoutParams(params);
    }
    // 1: OTP entry, 2: password sign-in, 3: email list, 4: email verification sent, 5: confirm mobile
    private void setLayoutVisible(int screen) {

        // Each case shows one of the five panels and hides the other four; the countdown layout is
        // not touched here.
        switch (screen) {
            case 2: {
                activity.setTitle(R.string.sign_in);
                mPasswordEditTxt.requestFocus();
                mEmailCard.setVisibility(View.VISIBLE);
                mMobileCard.setVisibility(View.GONE);
                mEmailListLayout.setVisibility(View.GONE);
                mVerifyEmailLayout.setVisibility(View.GONE);
                mConfirmMobileLayout.setVisibility(View.GONE);
            }
            break;
            case 1:

                Utils.hideSoftKeyboard(activity);
                activity.setTitle(R.string.otp_verify_title);

                mMobileCard.setVisibility(View.VISIBLE);
                mEmailCard.setVisibility(View.GONE);
                mEmailListLayout.setVisibility(View.GONE);
                mVerifyEmailLayout.setVisibility(View.GONE);
                mConfirmMobileLayout.setVisibility(View.GONE);
                break;
            case 3:
                // Moving focus to the panel header keeps the keyboard from reopening on the email
                // field when the list appears.
                mUserEmailEditView.clearFocus();
                Utils.hideSoftKeyboard(activity);
                mChooseEmailLayout.requestFocus();
                activity.setTitle(R.string.link_email_title);

                mEmailListLayout.setVisibility(View.VISIBLE);
                mMobileCard.setVisibility(View.GONE);
                mEmailCard.setVisibility(View.GONE);
                mVerifyEmailLayout.setVisibility(View.GONE);
                mConfirmMobileLayout.setVisibility(View.GONE);
                break;
            case 4:
                activity.setTitle(R.string.app_name);
                mVerifyEmailLayout.setVisibility(View.VISIBLE);
                mEmailListLayout.setVisibility(View.GONE);
                mMobileCard.setVisibility(View.GONE);
                mEmailCard.setVisibility(View.GONE);
                mConfirmMobileLayout.setVisibility(View.GONE);
                break;
            case 5:
                activity.setTitle(R.string.verify_mobile_title);
                mConfirmMobileLayout.setVisibility(View.VISIBLE);
                mVerifyEmailLayout.setVisibility(View.GONE);
                mEmailListLayout.setVisibility(View.GONE);
                mMobileCard.setVisibility(View.GONE);
                mEmailCard.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reached only after a successful OTP check with source 902; the reply either logs in directly
     * or fills the email picker.
     */
    private void getEmailList() {
        Bundle params = new Bundle();
        params.putString("type", "signin");
        params.putString("mobile", mData);

        RequestFlowController manager = new RequestFlowController(activity, this);
        manager.requestFlow(IFlowController.GET_EMAIL_LIST, params);
    }
    public final BroadcastReceiver mBroadcastRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    // The "pdus" extra holds one raw PDU per SMS part, and each is decoded with
                    // SmsMessage.createFromPdu.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    if (pdus != null) {
                        for (Object msg_data : pdus) {
                            SmsMessage sms = SmsMessage.createFromPdu((byte[]) msg_data);
                            String origin = sms.getDisplayOriginatingAddress();
                            String string = sms.getDisplayMessageBody();
                            // Keeps only the digits of the body, so "Code 4821 expires in 5 min"
                            // yields "48215".
                            String result = string.replaceAll("[^0-9]", "");

                            // The sender must contain the fixed text, compared in lower case; a
                            // non-matching part returns from onReceive and skips the rest of the
                            // batch.
                            if (!origin.toLowerCase().contains("elranor")) {
                                return;
                            }
                            receivedsms(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Stops the countdown and unregisters the receiver so later SMS do not overwrite the field;
     * the user still taps verify to submit the filled-in code.
     */
    private void receivedsms(String result) {
        mOtpTimerLayout.setVisibility(View.GONE);
        mCountDownTimer.cancel();
        activity.unregisterReceiver(mBroadcastRecv);
        mIsRegistered = false;
        mOTPtxtView.setText(result);
    }
    /**
     * Sends either the tapped or the typed email with the mobile; the reply's STATUS decides
     * between the verify-email panel and signup.
     */
    private void registerEmail() {

        mProDialog = ProgressDialog.show(activity, "", getString(R.string.please_wait), true, false);
        Bundle params = new Bundle();
        params.putString("type", "signin");
        params.putString("email", mSelectedEmail);
        params.putString("mobile", mData);
        params.putInt("otpverifed", mOTPVerified);
        params.putString("uniqueid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));

        RequestFlowController manager = new RequestFlowController(activity, this);
        manager.requestFlow(IFlowController.REGISTER_EMAIL, params);

    }

    /**
     * Asks whether the linked email has been verified yet; the same refresh button can be tapped
     * repeatedly until REFRESH comes back as 1.
     */
    private void loginRefresh() {

        mProDialog = ProgressDialog.show(activity, "", getString(R.string.please_wait), true, false);
        Bundle params = new Bundle();
        params.putString("email", mSelectedEmail);
        params.putString("mobile", mData);
        params.putInt("otpverifed", mOTPVerified);
        params.putString("uniqueid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));

        RequestFlowController manager = new RequestFlowController(activity, this);
        manager.requestFlow(IFlowController.LOGIN_REFRESH, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant state is read back with checkSelfPermission on permissions[0], not from
        // grantResults; an empty array (a cancelled request) falls to the denied branch.
        if (permissions.length > 0 &&
                (ActivityCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED)) {
            // Both branches send the OTP; they differ only in mShowAutoTimerFlag, so a denial
            // still sends an OTP but skips the countdown.
            if (requestCode == 206) {
                mShowAutoTimerFlag = false;
                sendOTP();
            }
        } else {
            if (requestCode == 206) {
                Toast.makeText(activity, R.string.sms_permission_msg, Toast.LENGTH_LONG).show();
                mShowAutoTimerFlag = true;
                sendOTP();
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing an email unchecks the row picked earlier, so link_btn falls back to the typed
        // text; the setText("") in onItemClick reaches here with empty text and keeps the new
        // selection.
        if (mListView.getCheckedItemPosition() != -1 && !mUserEmailEditView.getText().toString().equals("")) {
            mListView.setItemChecked(mItemPosition, false);
            mSelectedEmail = "";
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mItemPosition = position;
        // The email is read before the position check, so this relies on the ListView passing a
        // real row position.
        mSelectedEmail = mAdapter.getItem(position);
        if (position != -1) {
            mListView.setItemChecked(position, true);
            mUserEmailEditView.clearFocus();
            mUserEmailEditView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye_view_id: {
                // Swapping the input type between visible and hidden password keeps the text, and
                // setSelection puts the cursor back at its end.
                if ((int) mEye.getTag() == R.drawable.eye_minus) {
                    mEye.setImageResource(R.drawable.eye);
                    mEye.setTag(R.drawable.eye);
                    mPasswordEditTxt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPasswordEditTxt.setSelection(mPasswordEditTxt.length());
                } else {
                    mEye.setImageResource(R.drawable.eye_minus);
                    mEye.setTag(R.drawable.eye_minus);
                    mPasswordEditTxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPasswordEditTxt.setSelection(mPasswordEditTxt.length());
                }

            }
            break;
            case R.id.sign_in_button: {
                if (TextUtils.isEmpty(mPasswordEditTxt.getText().toString())) {
                    Toast.makeText(activity, getString(R.string.empty_field_error_msg), Toast.LENGTH_LONG).show();
                } else {
                    signIn();
                }
            }
            break;
            case R.id.forgotpwd:
                startActivity(new Intent(activity, ForgotPasswordActivity.class));
                break;
            case R.id.verify_otp_btn:
                Utils.hideSoftKeyboard(activity);
                String otpString = mOTPtxtView.getText().toString();
                // Accepts 1 to 10 characters; an empty field or an 11-character entry shows the
                // error dialog and sends nothing.
                if (TextUtils.isEmpty(otpString) || otpString.length() > 10) {
                    Utils.showDialog(activity, this, R.string.enter_otp_text, "Error");
                    return;
                } else {
                    verifyOTP(otpString);
                }
                break;
            case R.id.resend:
                // The link stays grey and disabled until the timer finishes, a send fails, or a
                // send succeeds without the countdown.
                mResendtxtView.setTextColor(getResources().getColor(R.color.grey));
                mResendtxtView.setEnabled(false);
                mResend = 1;
                // Without the permission, the OTP is sent only from onRequestPermissionsResult,
                // after mResend has already become 1.
                if (new MyPermission(activity).checkPermission(206)) {
                    mShowAutoTimerFlag = false;
                    sendOTP();
                }
                break;
            case R.id.cancel:
            case R.id.cancel_txt_view:
                // The receiver is removed before leaving so the host screen does not keep
                // receiving SMS for this fragment.
                if (mIsRegistered) {
                    activity.unregisterReceiver(mBroadcastRecv);
                    mIsRegistered = false;
                }
                Bundle extras = new Bundle();
                extras.putString("destination", "cancel");
                mListener.switchScreen(extras);
                break;
            case R.id.link_btn:
                // A checked row means mSelectedEmail was set by onItemClick; otherwise the typed
                // text must pass Utils.isValidEmail first.
                if (mListView.getCheckedItemPosition() != -1) {
                    registerEmail();
                } else {

                    mSelectedEmail = mUserEmailEditView.getText().toString();
                    if (!Utils.isValidEmail(mSelectedEmail)) {
                        Toast.makeText(activity, getString(R.string.email_missing), Toast.LENGTH_LONG).show();
                        return;
                    }
                    registerEmail();
                }
                break;
            case R.id.refresh_button:
                loginRefresh();
                break;
            case R.id.confirm_mobile_btn:
                // The typed number replaces mData, so the OTP is sent to it and it is later passed
                // to registerEmail and signup.
                mData = mConfirmMobileTxt.getText().toString();
                if (Utils.isValidPhoneNumber(mData)) {
                    // Forcing 908 routes a successful OTP check to the branch that finishes
                    // sign-in for types 3 and others.
                    mSource = 908;
                    setLayoutVisible(1);
                    if (new MyPermission(activity).checkPermission(206)) {
                        mShowAutoTimerFlag = false;
                        sendOTP();
                    }
                } else {
                    Utils.showDialog(activity, this, R.string.error_ten_digit_mobile, "Error");
                }
                break;
        }
    }
    @Override
    public void onOperationStarted(int requestType) {
    }
    @Override
    public void onOperationEnded(int requestType, RequestResult requestResult) {


        // Replies that arrive after the Activity starts finishing are dropped, so no dialog or
        // panel change is made on a closing screen.
        if (requestResult == null || activity.isFinishing()) {
            return;
        }

        // Every failed request ends here, whatever its type: the progress dialog is closed and one
        // error dialog is picked by the Volley error type.
        if (requestResult.isRequestFailed()) {
            if(mProDialog != null && mProDialog.isShowing()){
                mProDialog.dismiss();
            }
            // A failed send leaves no timer to re-enable the resend link, so it is re-enabled
            // here.
            if (requestType == IFlowController.SEND_OTP) {
                mResendtxtView.setTextColor(activity.getResources().getColor(R.color.blue_link_color));
                mResendtxtView.setEnabled(true);
            }

            if(requestResult.getError() instanceof NoConnectionError){
                Utils.showDialog(activity, this, R.string.no_connection, "Error");
            } else if(requestResult != null && requestResult.getError() instanceof TimeoutError){
                Utils.showDialog((Activity)mContext, this, R.string.timeout_error, "Error");
            } else {
                Utils.showDialog(activity, this, R.string.something_went_wrong_try_again, "Error");
            }
            return;
        }

        switch (requestType) {
            case IFlowController.SEND_OTP:

                STATUS_Data statusObject = (STATUS_Data) requestResult.getRequestResponse();
                if (statusObject != null) {
                    // Any status other than 1 is a rejected send; the receiver registered in
                    // sendOTP is dropped since no SMS is coming.
                    if (statusObject.Status != 1) {
                        activity.unregisterReceiver(mBroadcastRecv);
                        mIsRegistered = false;
                        Toast.makeText(activity, R.string.otp_send_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // The countdown runs only when SMS reading was allowed; with permission
                        // denied, the user can resend right away.
                        if (!mShowAutoTimerFlag) {
                            mOtpTimerLayout.setVisibility(View.VISIBLE);
                            mCountDownTimer.start();
                        } else {
                            mResendtxtView.setTextColor(activity.getResources().getColor(R.color.blue_link_color));
                            mResendtxtView.setEnabled(true);
                        }
                    }

                }

                break;
            case IFlowController.VERIFY_OTP:

                if (mProDialog != null && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                }
                STATUS_Data mResponseValidObject = (STATUS_Data) requestResult.getRequestResponse();
                if (mResponseValidObject != null) {
                    if (mResponseValidObject.Status == 1) {
                        mOTPVerified = 1;
                        // Verification is done, so the receiver is no longer needed.
                        if (mIsRegistered) {
                            activity.unregisterReceiver(mBroadcastRecv);
                            mIsRegistered = false;
                        }
                        // 901 opens signup with the OTP marked verified, 903 returns RESULT_OK to
                        // the caller and finishes, 902 fetches the email list, and 908 completes
                        // sign-in.
                        if (mSource == 901) {
                            Bundle extras = new Bundle();
                            extras.putString("destination", "signup");
                            extras.putBoolean("otpverifed", true);
                            mListener.switchScreen(extras);
                        } else if (mSource == 903) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else if (mSource == 902) {
                            getEmailList();
                        } else if (mSource == 908) {
                            // Type 3 hands control back to sign-in; otherwise the profile saved
                            // from NEW_SIGN_IN is stored, and nothing happens if mLoginData is
                            // null.
                            if (mLoginType == 3) {
                                Bundle extras = new Bundle();
                                extras.putString("destination", "signin");
                                extras.putBoolean("otpverifed", true);
                                mListener.switchScreen(extras);
                            } else{
                                if(mLoginData != null){
                                    // Same profile keys as the other three login paths below;
                                    // CART_COUNT must be an integer string, since Integer.parseInt
                                    // throws on anything else.
                                    Preference_Manager.saveString(activity, "user_name", mLoginData.NAME);
                                    Preference_Manager.saveString(activity, "first_name", mLoginData.FIRST_NAME);
                                    Preference_Manager.saveString(activity, "last_name", mLoginData.LAST_NAME);
                                    Preference_Manager.saveString(activity, "user_id", mLoginData.USERID);
                                    Preference_Manager.saveString(activity, "user_email", mLoginData.EMAIL);
                                    Preference_Manager.saveString(activity, "user_mobile", mLoginData.MOBILE);
                                    Preference_Manager.saveString(activity, "user_points", String.valueOf(mLoginData.MYPOINTS));

                                    Preference_Manager.saveString(activity, "user_cashback", mLoginData.CASHBACKAMOUNT);
                                    if (!TextUtils.isEmpty(mLoginData.CART_COUNT)) {
                                        Preference_Manager.saveInt(activity, "CART_COUNTS", Integer.parseInt(mLoginData.CART_COUNT));
                                    }
                                    if (!TextUtils.isEmpty(mLoginData.IMAGE1)) {
                                        Preference_Manager.saveString(activity, "profile_image", mLoginData.IMAGE1);
                                    }
                                    if (!TextUtils.isEmpty(mLoginData.IMAGE2)) {
                                        Preference_Manager.saveString(activity, "profile_cover_image", mLoginData.IMAGE2);
                                    }
                                    mListener.loginComplete();
                                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
                                }

                            }

                        }

                    } else {
                        if (mProDialog != null && mProDialog.isShowing()) {
                            mProDialog.dismiss();
                        }
                        // A rejected OTP lets the user edit and retry, and the server's own
                        // Message is shown.
                        mOTPtxtView.setEnabled(true);
                        mOTPVerified = 0;
                        Utils.showDialog(activity, this, mResponseValidObject.Message, "Error");
                    }
                }
                break;
            case IFlowController.GET_EMAIL_LIST:

                if (mProDialog != null && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                }

                EmailListData data = (EmailListData) requestResult.getRequestResponse();
                if (data != null) {
                    // With no "user" list, a non-zero UCODE is a failed login; a zero UCODE with a
                    // USERID logs the user straight in.
                    if (data.user == null) {
                        if (data.UCODE != 0) {
                            AppDialog dialog = AppDialog.newInstance(this);
                            dialog.setPositiveButton(true);
                            dialog.setMessage(R.string.incorrect_credentials);
                            dialog.show(activity.getFragmentManager(), "Error");
                        } else {
                            if (!TextUtils.isEmpty(data.USERID)) {
                                Preference_Manager.saveString(activity, "user_name", data.NAME);
                                Preference_Manager.saveString(activity, "first_name", data.FIRST_NAME);
                                Preference_Manager.saveString(activity, "last_name", data.LAST_NAME);
                                Preference_Manager.saveString(activity, "user_id", data.USERID);
                                Preference_Manager.saveString(activity, "user_email", data.EMAIL);
                                Preference_Manager.saveString(activity, "user_mobile", data.MOBILE);
                                Preference_Manager.saveString(activity, "user_points", String.valueOf(data.MYPOINTS));

                                Preference_Manager.saveString(activity, "user_cashback", data.CASHBACKAMOUNT);
                                if (!TextUtils.isEmpty(data.CART_COUNT)) {
                                    Preference_Manager.saveInt(activity, "CART_COUNTS", Integer.parseInt(data.CART_COUNT));
                                }
                                if (!TextUtils.isEmpty(data.IMAGE1)) {
                                    Preference_Manager.saveString(activity, "profile_image", data.IMAGE1);
                                }
                                if (!TextUtils.isEmpty(data.IMAGE2)) {
                                    Preference_Manager.saveString(activity, "profile_cover_image", data.IMAGE2);
                                }
                                // Stored as true only when operator equals 1; any other value
                                // stores false.
                                Preference_Manager.saveBoolean(mContext, "operator_login", data.operator == 1 ? true : false);
                                mListener.loginComplete();
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
                            } else {
                                Utils.showDialog((Activity) mContext, this, R.string.something_went_wrong, "Error");
                            }
                        }
                    } else {
                        // Each returned email is appended to the adapter before the list is sized
                        // and the picker panel shown.
                        for (int i = 0; i < data.user.size(); i++) {
                            mAdapter.add(data.user.get(i).email);
                        }
                        mListView.setAdapter(mAdapter);
                        setListViewHeight();
                        // The header is looked up through the Activity rather than the fragment's
                        // view; it is the same view as mEmailCountTxtHeader.
                        TextView txt = (TextView) activity.findViewById(R.id.email_list_header);
                        txt.setText(getString(R.string.email_list_header_txt, data.user.size(), mData));
                        setLayoutVisible(3);
                    }
                } else {

                    // Reached when the request succeeded but returned no parsed body; the dialog
                    // is still chosen from the error type.
                    if (requestResult.getError() instanceof NoConnectionError) {
                        Utils.showDialog(activity, this, R.string.no_connection, "Error");
                    } else if (requestResult != null && requestResult.getError() instanceof TimeoutError) {
                        Utils.showDialog((Activity) mContext, this, R.string.timeout_error, "Error");
                    } else {
                        Utils.showDialog(activity, this, R.string.something_went_wrong_try_again, "Error");
                    }
                }


                break;
            case IFlowController.REGISTER_EMAIL:
                if (mProDialog != null && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                }

                New_Login_Data tDataEmailverify = (New_Login_Data) requestResult.getRequestResponse();
                // STATUS 1 shows the verify-email panel naming the email, 2 sends the user to
                // signup as source 908 with mobile and email, 0 shows an error, and other values
                // change nothing.
                if (tDataEmailverify.STATUS == 1) {

                    mVerifyEmailTxt.setText(getString(R.string.verify_email_txt, mSelectedEmail));
                    setLayoutVisible(4);
                } else if (tDataEmailverify.STATUS == 2) {

                    Bundle extras = new Bundle();
                    extras.putString("destination", "signup");
                    extras.putInt("source", 908);
                    extras.putString("mobile", mData);
                    extras.putString("email", mSelectedEmail);
                    mListener.switchScreen(extras);
                } else if (tDataEmailverify.STATUS == 0) {
                    Utils.showDialog(activity, this, R.string.something_went_wrong, "Error");
                }
                break;
            case IFlowController.LOGIN_REFRESH:

                if (mProDialog != null && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                }

                New_Login_Data tData = (New_Login_Data) requestResult.getRequestResponse();

                if (tData != null) {
                    // REFRESH 0 means the email is still unverified and the user stays on this
                    // panel; 1 saves the profile and completes login; other values do nothing.
                    if (tData.REFRESH == 0) {
                        AppDialog dialog = AppDialog.newInstance(this);
                        dialog.setPositiveButton(true);
                        dialog.setMessage(R.string.email_not_varified);
                        dialog.show(activity.getFragmentManager(), "Error");
                    } else if (tData.REFRESH == 1) {
                        Preference_Manager.saveString(activity, "user_name", tData.NAME);
                        Preference_Manager.saveString(activity, "first_name", tData.FIRST_NAME);
                        Preference_Manager.saveString(activity, "last_name", tData.LAST_NAME);
                        Preference_Manager.saveString(activity, "user_id", tData.USERID);
                        Preference_Manager.saveString(activity, "user_email", tData.EMAIL);
                        Preference_Manager.saveString(activity, "user_mobile", tData.MOBILE);
                        Preference_Manager.saveString(activity, "user_points", String.valueOf(tData.MYPOINTS));

                        Preference_Manager.saveString(activity, "user_cashback", tData.CASHBACKAMOUNT);
                        if (!TextUtils.isEmpty(tData.CART_COUNT)) {
                            Preference_Manager.saveInt(mContext, "CART_COUNTS", Integer.parseInt(tData.CART_COUNT));
                        }
                        if (!TextUtils.isEmpty(tData.IMAGE1)) {
                            Preference_Manager.saveString(activity, "profile_image", tData.IMAGE1);
                        }
                        if (!TextUtils.isEmpty(tData.IMAGE2)) {
                            Preference_Manager.saveString(activity, "profile_cover_image", tData.IMAGE2);
                        }
                        mListener.loginComplete();
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
                    }
                }
                break;
            case IFlowController.NEW_SIGN_IN:
                if (mProDialog != null && mProDialog.isShowing()) {
                    mProDialog.dismiss();
                }
                New_Login_Data mResponseLoginObject = (New_Login_Data) requestResult.getRequestResponse();
                if (mResponseLoginObject != null) {
                    // A non-zero UCODE shows the incorrect-credentials dialog; with zero,
                    // MOBVERIFY decides between finishing login now and confirming the mobile
                    // first.
                    if (mResponseLoginObject.UCODE != 0 ) {
                        AppDialog dialog = AppDialog.newInstance(this);
                        dialog.setPositiveButton(true);
                        dialog.setMessage(R.string.incorrect_credentials);
                        dialog.show(activity.getFragmentManager(), "Error");
                    } else {
                        // MOBVERIFY is matched case-insensitively, so "y" and "Y" both count as
                        // verified.
                        if (mResponseLoginObject.MOBVERIFY.equalsIgnoreCase("Y")) {
                            Preference_Manager.saveString(activity, "user_name", mResponseLoginObject.NAME);
                            Preference_Manager.saveString(activity, "first_name", mResponseLoginObject.FIRST_NAME);
                            Preference_Manager.saveString(activity, "last_name", mResponseLoginObject.LAST_NAME);
                            Preference_Manager.saveString(activity, "user_id", mResponseLoginObject.USERID);
                            Preference_Manager.saveString(activity, "user_email", mResponseLoginObject.EMAIL);
                            Preference_Manager.saveString(activity, "user_mobile", mResponseLoginObject.MOBILE);
                            Preference_Manager.saveString(activity, "user_points", String.valueOf(mResponseLoginObject.MYPOINTS));

                            Preference_Manager.saveString(activity, "user_cashback", mResponseLoginObject.CASHBACKAMOUNT);
                            if (!TextUtils.isEmpty(mResponseLoginObject.CART_COUNT)) {
                                Preference_Manager.saveInt(activity, "CART_COUNTS", Integer.parseInt(mResponseLoginObject.CART_COUNT));
                            }
                            if (!TextUtils.isEmpty(mResponseLoginObject.IMAGE1)) {
                                Preference_Manager.saveString(activity, "profile_image", mResponseLoginObject.IMAGE1);
                            }
                            if (!TextUtils.isEmpty(mResponseLoginObject.IMAGE2)) {
                                Preference_Manager.saveString(activity, "profile_cover_image", mResponseLoginObject.IMAGE2);
                            }
                            mListener.loginComplete();
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
                        } else {
                            // The reply is kept so verifyOTP can send its USERID and the 908
                            // success path can save its profile after the mobile is confirmed.
                            mLoginData = mResponseLoginObject;
                            if (!TextUtils.isEmpty(mResponseLoginObject.MOBILE) && !mResponseLoginObject.MOBILE.equals("0")) {
                                mConfirmMobileTxt.setText(mResponseLoginObject.MOBILE);
                            }
                            setLayoutVisible(5);
                        }

                    }
                }
            default:
                break;
        }
    }
    @Override
    public void onRefresh() {
    }
    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {
    }
}
