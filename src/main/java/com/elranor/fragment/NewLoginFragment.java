/*
 * Runs the login screen, offering four routes to the same server login flow. A typed mobile number
 * or email is validated and checked with SMART_LOGIN_CALL, and the listener is then told to switch
 * to an OTP or signup screen. Facebook and Google sign-in fetch a profile and post it with
 * LOGIN_SOCIAL_MEDIA. On mobile data, an operator login loads a URL in a WebView and then posts
 * GET_USER_INFO. Every request goes through RequestFlowController with this fragment as the
 * IFlowUI, so all results come back to onOperationEnded. That method dismisses the shared progress
 * dialog and branches on the operation id, reading mLoginType as set before the request.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elranor.R;
import com.elranor.cart.CheckoutActivity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.login.LoginTaskListener;
import com.elranor.model.Login_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.model.UserData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

public class NewLoginFragment extends Fragment implements IFlowUI, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, AppDialog.AppDialogListener, GoogleApiClient.ConnectionCallbacks, TextView.OnEditorActionListener {

    /**
     * Request code for the Google sign-in resolution intent, matched in onActivityResult; Facebook
     * results are recognised separately by the SDK's own request-code check.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Holds the same object as mContext, both set in onAttach; later code casts mContext to
     * Activity in many places, so it relies on this.
     */
    Activity mActivity;
    private Context mContext;
    /**
     * One dialog field is shared by all flows; each flow replaces it with a new dialog, and
     * onOperationEnded and the error paths dismiss whichever dialog is current.
     */
    private ProgressDialog mProgressDialog;
    private EditText mUserLoginText;
    private LoginButton mFacebookLogin;
    /**
     * Starts as the device's operator name; on mobile data it may be replaced by a generic string
     * resource, and it is shown in the operator progress and failure messages.
     */
    private String mOperator;
    /**
     * Bound only when the device is on mobile data, otherwise null; the operator button that uses
     * it is made visible only in that same case.
     */
    private WebView mWebView;
    /**
     * 1 means email, 2 means mobile number (both set by validateForm), and 3 means social login;
     * it is sent along to the OTP and signup screens.
     */
    private int mLoginType;
    /**
     * Filled by getPhoneInformation and read by getInfoFromHeaderUrl and getUserInformation, so
     * getPhoneInformation must run before either of them.
     */
    private String mHash, mHandset, mUUId;
    private long mTime;
    private LoginTaskListener mListener;
    /**
     * Created in onCreate; Facebook activity results are forwarded into it from onActivityResult,
     * and it then drives the callback registered in onCreateView.
     */
    private CallbackManager mManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while the Google resolution activity is open; it keeps onConnectionFailed from
     * launching a second resolution and makes it show an error instead.
     */
    private boolean mIntentInProgress;
    /**
     * The last failed Google connection, stored by onConnectionFailed just before
     * resolveSignInError reads it.
     */
    private ConnectionResult mConnectionResult;
    /**
     * The last social login response; saveSocialMediaData reads it, including when setData calls
     * it after OTP verification, so it must be set first.
     */
    private Login_Data mSocMedResp;
    /**
     * Image URLs taken from the Google profile and used only as a fallback when the server
     * response has no image; the Facebook flow never sets them.
     */
    private String mProfilePic, mCoverPic;
    /**
     * Decides in onCreateView whether operator login is offered.
     */
    private int mNetworkType;

    private View mLayout;

    /**
     * Stores the host activity as both the context and the activity; every later method uses these
     * fields rather than getActivity().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = activity;
    }

    /**
     * Must be called before any server result or setData call arrives, because mListener is used
     * without a null check.
     */
    public void setLoginTaskListener(LoginTaskListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised once per process; CallbackManager and LoginButton need
        // it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        }
        mManager = CallbackManager.Factory.create();
        mOperator = Utils.getOperatorName(mContext.getApplicationContext());
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the type is recorded as WiFi, so the operator login button stays
        // hidden.
        if(activeNetwork != null) {
            mNetworkType = activeNetwork.getType();
        }else{
            mNetworkType = ConnectivityManager.TYPE_WIFI;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_new_login, container, false);

        mLayout = layout.findViewById(R.id.main_layout);

        // Both the proceed button and the keyboard Done action lead to the same validation and
        // request.
        mUserLoginText = (EditText) layout.findViewById(R.id.user_login_text);
        layout.findViewById(R.id.proceed_btn).setOnClickListener(this);
        mUserLoginText.setOnEditorActionListener(this);
        mFacebookLogin = (LoginButton) layout.findViewById(R.id.authFacebookButton);
        // Email permission is requested because getFacebookUserDetails rejects any profile whose
        // email is empty.
        mFacebookLogin.setReadPermissions(Collections.singletonList("email"));
        // The visible custom button only forwards to the hidden LoginButton through performClick
        // in onClick.
        layout.findViewById(R.id.facebook_custom_button).setOnClickListener(this);
        layout.findViewById(R.id.sign_in_button_google_plus).setOnClickListener(this);
        // Operator login is offered only on mobile data, where the operator can identify the
        // connection.
        if (mNetworkType == ConnectivityManager.TYPE_MOBILE) {
            String mOp = mOperator.toLowerCase();
            // The empty branch keeps the device's operator name when it contains one of the four
            // listed substrings; any other name is shown as the generic mobile_operator string.
            if (mOp.contains("airtel") || mOp.contains("vodafone") || mOp.contains("docomo") || mOp.contains("idea")) {
            } else {
                mOperator = getString(R.string.mobile_operator);
            }
            ImageView btn = (ImageView) layout.findViewById(R.id.operator_login);
            btn.setOnClickListener(this);
            btn.setVisibility(View.VISIBLE);
            mWebView = (WebView) layout.findViewById(R.id.webview);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // MyBrowser counts page loads and arms the 20-second fallback timer that leads to
            // getUserInformation.
            mWebView.setWebViewClient(new MyBrowser());
        }

        mFacebookLogin.registerCallback(mManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After Facebook login succeeds, the profile is fetched with the "me" Graph
                // request; if handling the profile throws, the Facebook session is logged out so
                // the next attempt starts fresh.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            getFacebookUserDetails(object);
                        } catch (Exception e) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // getFacebookUserDetails reads these keys with optString, so any field Facebook
                // leaves out becomes an empty string rather than an error.
                parameters.putString("fields", "email,id,name,link,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // No progress dialog has been opened yet at this point, so cancel and error have
            // nothing to dismiss.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
        return layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean retVal = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String mobile_or_email = mUserLoginText.getText().toString();
            if (validateForm(mobile_or_email)) {
                mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.please_wait), true, false);
                Bundle bundle = new Bundle();
                // Both keys are first set to the input and then overwritten by login type. For
                // example, "9876543210" gives mobile="9876543210" and email="". Because
                // validateForm succeeded, mLoginType is 1 or 2 here.
                bundle.putString("mobile", mobile_or_email);
                bundle.putString("email", mobile_or_email);
                if (mLoginType == 1) {
                    bundle.putString("mobile", "");
                    bundle.putString("email", mobile_or_email);
                } else if (mLoginType == 2) {
                    bundle.putString("mobile", mobile_or_email);
                    bundle.putString("email", "");
                }
                bundle.putString("type", "user");
                // The answer is handled in the SMART_LOGIN_CALL branch of onOperationEnded.
                new RequestFlowController(mContext, this).requestFlow(IFlowController.SMART_LOGIN_CALL, bundle);
            }
            retVal = true;
        }
        return retVal;
    }

    /**
     * Called by the host after the OTP screen. A verified OTP persists the stored social login
     * response, which needs mSocMedResp from an earlier LOGIN_SOCIAL_MEDIA result; otherwise the
     * login is simply reported complete.
     */
    public void setData(Bundle data) {
        boolean isVerifed = data.getBoolean("otpverifed", false);
        if (isVerifed) {
            saveSocialMediaData();
        } else {
            mListener.loginComplete();
        }
    }

    private void saveSocialMediaData() {
        // Copies the server's user fields into preferences. It then logs a Firebase LOGIN event
        // and notifies the listener, so callers must not call loginComplete again themselves.
        Preference_Manager.saveString(mContext, "user_name", mSocMedResp.NAME);
        Preference_Manager.saveString(mContext, "first_name", mSocMedResp.FIRST_NAME);
        Preference_Manager.saveString(mContext, "last_name", mSocMedResp.LAST_NAME);
        Preference_Manager.saveString(mContext, "user_id", mSocMedResp.USERID);
        Preference_Manager.saveString(mContext, "user_email", mSocMedResp.EMAIL);
        Preference_Manager.saveString(mContext, "user_mobile", mSocMedResp.MOBILE);
        Preference_Manager.saveString(mContext, "user_points", String.valueOf(mSocMedResp.MYPOINTS));
        Preference_Manager.saveString(mContext, "user_cashback", mSocMedResp.CASHBACKAMOUNT);
        if(!TextUtils.isEmpty(mSocMedResp.COUNT_CART)) {
            // The cart count is parsed only when non-empty; a non-numeric value would throw
            // NumberFormatException from parseInt.
            Preference_Manager.saveInt(mContext, "CART_COUNTS", Integer.parseInt(mSocMedResp.COUNT_CART));
        }
        // The server image wins over the Google one. For example, an empty IMAGE1 with a Google
        // photo URL saves that URL as profile_image, and if both are empty the key is left
        // untouched.
        if (!TextUtils.isEmpty(mSocMedResp.IMAGE1)) {
            Preference_Manager.saveString(mContext, "profile_image", mSocMedResp.IMAGE1);
        } else if(!TextUtils.isEmpty(mProfilePic)){
            Preference_Manager.saveString(mContext, "profile_image", mProfilePic);
        }

        if (!TextUtils.isEmpty(mSocMedResp.IMAGE2)) {
            Preference_Manager.saveString(mContext, "profile_cover_image", mSocMedResp.IMAGE2);
        } else if(!TextUtils.isEmpty(mCoverPic)){
            Preference_Manager.saveString(mContext, "profile_cover_image", mCoverPic);
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
        mListener.loginComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the flag is cleared and Google reconnects, leading again to onConnected or
        // onConnectionFailed; on any other result the dialog opened by callGoogleLogin is
        // dismissed.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                mIntentInProgress = false;
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            } else {
                mProgressDialog.dismiss();
                mIntentInProgress = false;
            }
        }
        final boolean isFacebookResult = FacebookSdk.isFacebookRequestCode(requestCode);
        if (isFacebookResult) {
            // Facebook results must reach the CallbackManager, or the LoginButton callback in
            // onCreateView never fires.
            mManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Validate input
     *
     * @param mobile_or_email input
     * @return true if input is valid
     */
    private boolean validateForm(String mobile_or_email) {
        //check if user has entered data
        if (TextUtils.isEmpty(mobile_or_email)) {
            // Each failure shows a dialog and returns false without touching mLoginType, so it
            // keeps the value from the last successful validation.
            Utils.showDialog(((Activity) mContext), this, R.string.empty_field_error_msg, "Error");
            return false;
        }
        //check if user have entered number
        boolean isNumber = mobile_or_email.matches("[0-9]+");
        // Digits only is treated as a phone number and anything else as an email. For example,
        // "12ab" goes to the email check, fails, and shows email_error_msg.
        if (isNumber) {
            //check for valid phone number
            if (Utils.isValidPhoneNumber(mobile_or_email)) {
                mLoginType = 2;
                return true;
            } else {
                Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.mobile_error_msg, "Error");
                return false;
            }
        } else {
            //check for valid email
            if (Utils.isValidEmail(mobile_or_email)) {
                mLoginType = 1;
                return true;
            } else {
                Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.email_error_msg, "Error");
                return false;
            }
        }
    }

    /**
     * get phone credentials
     */
    private void getPhoneInformation() {
        // Builds the credentials the operator URL and the GET_USER_INFO request carry; onClick
        // calls it before the WebView load.
        mHandset = Utils.getDeviceModel();
        Date dt = new Date();
        mTime = dt.getTime();
        // The hash is MD5 of a fixed prefix followed by the decimal millisecond time, which is
        // also sent as t, so each call produces a new time and hash pair.
        mHash = Utils.getMD5("SALT_PLACEHOLDER" + mTime);
        String uuid = Utils.getudid();
        mUUId = "APP-" + uuid;
    }

    /**
     * Each branch reports the chosen method to checkout analytics through ecommerceAnaHandling;
     * for the proceed button this happens only after validation passes.
     */
    @Override
    public void onClick(View btn) {
        switch (btn.getId()) {
            case R.id.proceed_btn:
                String mobile_or_email = mUserLoginText.getText().toString();
                if (validateForm(mobile_or_email)) {
                    mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.please_wait), true, false);
                    //check whether the user exists; the response leads to the OTP or the signup screen
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mobile_or_email);
                    bundle.putString("email", mobile_or_email);
                    // validateForm has just set mLoginType to 1 or 2, so exactly one of mobile and
                    // email ends up empty.
                    if (mLoginType == 1) {
                        bundle.putString("mobile", "");
                        bundle.putString("email", mobile_or_email);
                    } else if (mLoginType == 2) {
                        bundle.putString("mobile", mobile_or_email);
                        bundle.putString("email", "");
                    }
                    bundle.putString("type", "user");
                    new RequestFlowController(mContext, this).requestFlow(IFlowController.SMART_LOGIN_CALL, bundle);
                    // The label is chosen from the type validateForm has just set.
                    ecommerceAnaHandling(mLoginType == 1 ? "Email" : "Mobile no");
                }
                break;
            case R.id.facebook_custom_button:
                // Set before the Facebook flow so the social path and any later OTP screen see
                // type 3.
                mLoginType = 3;
                if (mFacebookLogin != null) {
                    // The click starts the SDK login; its result comes back through
                    // onActivityResult and the CallbackManager to the registered callback.
                    mFacebookLogin.performClick();
                }
                ecommerceAnaHandling("Facebook Login");
                break;
            case R.id.operator_login:
                getPhoneInformation();
                // Unlike the other flows, this progress dialog can be cancelled, since the WebView
                // and timer may take up to 20 seconds.
                mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.signing_in_operator, mOperator), true, true);
                // mWebView is non-null here, because this button is made visible only in the same
                // branch that binds the WebView.
                mWebView.loadUrl(getInfoFromHeaderUrl());
                ecommerceAnaHandling("Operator Login");
                break;
            case R.id.sign_in_button_google_plus:
                MyPermission myPermission = new MyPermission(mActivity);
                // If permission 208 is not yet granted, the flow continues in
                // onRequestPermissionsResult; the analytics event is sent either way.
                if (myPermission.checkPermission(208)) {
                    callGoogleLogin();
                }
                ecommerceAnaHandling("Google Login");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the current state of the first requested permission instead of grantResults; when
        // granted, request 208 resumes Google login, and when denied it shows a snackbar pointing
        // to settings.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(mActivity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 208: {
                    callGoogleLogin();
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case 208:
                    Utils.showSettingSnackBar(mActivity, mLayout, R.string.account_access_msg);
            }
        }
    }

    /**
     * A new client is built on every attempt, replacing any earlier one; connect then ends in
     * onConnected or onConnectionFailed.
     */
    private void callGoogleLogin() {
        mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.signing_in_google), true, false);
        initializeGoogleplusClient();
        mGoogleApiClient.connect();
    }

    /**
     * Initialize Google client
     */
    private void initializeGoogleplusClient() {
        // Registers this fragment for both connection callbacks and the failure listener, with the
        // Plus login and profile scopes.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    private void getGooglePlusUserInfo() {
        // A null current person means no profile is available, so the dialog is dismissed and
        // nothing is sent.
        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
            // The gender value returned by Plus is used as an index into gender_code, so the array
            // needs an entry for every value Plus can return.
            String[] genderArray = getActivity().getResources().getStringArray(R.array.gender_code);
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            // The account name is sent both as the email and as the username.
            String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
            Bundle bundle = new Bundle();
            bundle.putString("KG", "MA");
            bundle.putString("media", "google");
            bundle.putString("email", email);
            bundle.putString("name", currentPerson.getDisplayName());
            bundle.putString("username", email);
            bundle.putString("first_name", currentPerson.getName().getGivenName());
            bundle.putString("last_name", currentPerson.getName().getFamilyName());
            bundle.putString("link", currentPerson.getUrl());
            bundle.putString("cityid", String.valueOf(27));
            bundle.putString("fbid", currentPerson.getId());
            bundle.putString("gender", genderArray[currentPerson.getGender()]);
            bundle.putString("subsalt", "Y");
            // The profile and cover URLs are kept only in fields, for saveSocialMediaData to use
            // when the server returns no images.
            if (currentPerson.hasImage()) {
                Person.Image personPic = currentPerson.getImage();
                if (personPic != null && personPic.hasUrl()) {
                    mProfilePic = personPic.getUrl();
                }
            }
            if (currentPerson.hasCover()) {
                Person.Cover cover = currentPerson.getCover();
                if (cover != null && cover.hasCoverPhoto()) {
                    Person.Cover.CoverPhoto coverPhoto = cover.getCoverPhoto();
                    if (coverPhoto != null && coverPhoto.hasUrl()) {
                        mCoverPic = coverPhoto.getUrl();
                    }
                }
            }
            // The answer is handled in the LOGIN_SOCIAL_MEDIA branch of onOperationEnded.
            new RequestFlowController(mContext, this).requestFlow(IFlowController.LOGIN_SOCIAL_MEDIA, bundle);
        }else{
            mProgressDialog.dismiss();
        }
    }

    /**
     * Resolve google sign in error
     */
    private void resolveSignInError() {
        // A resolvable failure launches Google's resolution UI. If launching throws, it reconnects
        // to get a fresh ConnectionResult. With no resolution it shows a dialog, using a Play
        // services message for a missing or outdated service.
        if (mConnectionResult.hasResolution()) {
            try {
                // Set before launching, so a further failure while the UI is open shows an error
                // instead of starting another resolution.
                mIntentInProgress = true;
                getActivity().startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (Exception e) {
                // Attempt to connect again to get an updated ConnectionResult.
                mGoogleApiClient.connect();
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            AppDialog dialog = AppDialog.newInstance(NewLoginFragment.this);
            dialog.setPositiveButton(true);
            if(mConnectionResult.getErrorCode() == ConnectionResult.SERVICE_MISSING || mConnectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                dialog.setMessage(R.string.play_service_error);
            }else{
                dialog.setMessage(R.string.google_signin_error);
            }
            dialog.show(((Activity) mContext).getFragmentManager(), "Error");
        }
    }

    /**
     * Opens its own progress dialog and logs out of Facebook on every branch, so the SDK session
     * never outlives one attempt. Only the profile data copied into the bundle reaches the server.
     */
    private void getFacebookUserDetails(JSONObject _json) {
        try {
            mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.signing_in), true, false);
            System.out.println("Facebook data ::" + _json.toString());
            // A profile without an email cannot be sent, so the user gets
            // facebook_signin_email_error instead.
            if (!TextUtils.isEmpty(_json.optString("email"))) {
                Bundle bundle = new Bundle();
                bundle.putString("KG", "MA");
                bundle.putString("media", "facebook");
                bundle.putString("email", _json.optString("email"));
                bundle.putString("name", _json.optString("name"));
                bundle.putString("username", _json.optString("name"));
                bundle.putString("first_name", _json.optString("first_name"));
                bundle.putString("last_name", _json.optString("last_name"));
                bundle.putString("link", _json.optString("link"));
                // Sent empty here, while the Google flow sends a fixed city id.
                bundle.putString("cityid", "");
                bundle.putString("fbid", _json.optString("id"));
                bundle.putString("gender", _json.optString("gender"));
                bundle.putString("subsalt", "Y");
                LoginManager.getInstance().logOut();
                new RequestFlowController(mContext, NewLoginFragment.this).requestFlow(IFlowController.LOGIN_SOCIAL_MEDIA, bundle);
            } else {
                LoginManager.getInstance().logOut();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                AppDialog dialog = AppDialog.newInstance(NewLoginFragment.this);
                dialog.setPositiveButton(true);
                dialog.setMessage(R.string.facebook_signin_email_error);
                dialog.show(((Activity) mContext).getFragmentManager(), "Error");
            }
        } catch (Exception e) {
            LoginManager.getInstance().logOut();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            AppDialog dialog = AppDialog.newInstance(NewLoginFragment.this);
            dialog.setPositiveButton(true);
            dialog.setMessage(R.string.facebook_signin_error);
            dialog.show(((Activity) mContext).getFragmentManager(), "Error");
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs only after a successful connect, which fetches and posts the Google profile.
        getGooglePlusUserInfo();
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        //if intent is not in progress save result for resolve error method
        if (!mIntentInProgress) {
            mConnectionResult = result;
            resolveSignInError();
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.google_signin_error, "Error");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects only an existing, connected client; callGoogleLogin reconnects on the next
        // attempt.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int actionID, String message) {

    }

    @Override
    public void onOperationStarted( int operationId) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onOperationEnded( int operationId,  RequestResult result) {
        // Dismisses the dialog before branching, so every branch, including unknown operation ids,
        // ends without a spinner. In each branch a null result falls through to the generic error
        // message.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        switch (operationId) {
            case IFlowController.GET_USER_INFO:
                // The GET_USER_INFO branch is the end of operator login; any missing USER in the
                // response is treated as operator login failure.
                if (result != null && !result.isRequestFailed()) {
                    UserData userData = (UserData) result.getRequestResponse();
                    if (userData != null && userData.USER != null) {
                        Preference_Manager.saveString(mContext, "user_id", userData.USER.USERID);
                        Preference_Manager.saveString(mContext, "user_name", userData.USER.NAME);
                        Preference_Manager.saveString(mContext, "first_name", userData.USER.FIRST_NAME);
                        Preference_Manager.saveString(mContext, "last_name", userData.USER.LAST_NAME);
                        Preference_Manager.saveString(mContext, "user_mobile", userData.USER.MOBILE);
                        Preference_Manager.saveString(mContext, "user_email", userData.USER.NAME);
                        Preference_Manager.saveString(mContext, "user_points", String.valueOf(userData.USER.MYPOINTS));
                        Preference_Manager.saveString(mContext, "user_cashback", userData.USER.CASHBACKAMOUNT);
                        if(!TextUtils.isEmpty(userData.COUNT_CART)) {
                            Preference_Manager.saveInt(mContext, "CART_COUNTS", Integer.parseInt(userData.COUNT_CART));
                        }
                        // The operator_login flag is saved only when NAME has the form of an email
                        // address.
                        if (userData.USER.NAME != null && Patterns.EMAIL_ADDRESS.matcher(userData.USER.NAME).matches()) {
                            Preference_Manager.saveBoolean(mContext, "operator_login", true);
                        }
                        // The listener is notified before the analytics event is logged.
                        mListener.loginComplete();
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, new Bundle());
                    } else {
                        Utils.showDialog(((Activity) mContext), NewLoginFragment.this, getString(R.string.operator_login_failed, mOperator), "Error");
                    }
                } else if (result != null && (result.getError() instanceof NoConnectionError)) {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.no_connection, "Error");
                } else if (result != null && (result.getError() instanceof TimeoutError)) {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.timeout_error, "Error");
                } else {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.something_went_wrong, "Error");
                }
                break;
            case IFlowController.SMART_LOGIN_CALL:
                // Has no effect here, since the dialog was already dismissed at the top of this
                // method.
                if(mProgressDialog!=null&&mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (result != null && !result.isRequestFailed()) {
                    STATUS_Data statusResponse =  (STATUS_Data) result.getRequestResponse();
                    if(statusResponse!= null) {
                        // Status 1 sends the user to OTP, and any other status to signup. Both
                        // carry source 902, the current mLoginType, and the text read from the
                        // field when the answer arrives. A null status shows nothing.
                        if (statusResponse.Status == 1) {
                            Bundle data = new Bundle();
                            data.putString("destination", "otp");
                            data.putInt("source", 902);
                            data.putInt("logintype", mLoginType);
                            data.putString("data", mUserLoginText.getText().toString());
                            mListener.switchScreen(data);
                        } else {
                            Bundle data = new Bundle();
                            data.putString("destination", "signup");
                            data.putInt("source", 902);
                            data.putInt("logintype", mLoginType);
                            data.putString("data", mUserLoginText.getText().toString());
                            mListener.switchScreen(data);
                        }
                    }
                } else if (result != null && (result.getError() instanceof NoConnectionError)) {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.no_connection, "Error");
                } else if (result != null && (result.getError() instanceof TimeoutError)) {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.timeout_error, "Error");
                } else {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.something_went_wrong_try_again, "Error");
                }
                break;
            case IFlowController.LOGIN_SOCIAL_MEDIA:
                if (result != null && !result.isRequestFailed()) {
                    Login_Data res = (Login_Data) result.getRequestResponse();
                    if (res != null) {
                        // Stored before the UCODE check, so setData can still save it after an OTP
                        // round trip.
                        mSocMedResp = res;
                        // UCODE 0 is success. MOBVERIFY "Y" saves at once and completes; any other
                        // value sends the user to OTP with the server's user id and mobile number
                        // and login type 3.
                        if (res.UCODE == 0) {
                            if (res.MOBVERIFY != null && res.MOBVERIFY.equals("Y")) {
                                saveSocialMediaData();
                                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                                    // Clearing the default account before disconnecting keeps the
                                    // next Google connect from silently reusing this account.
                                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                                    mGoogleApiClient.disconnect();
                                }
                            } else {
                                mLoginType = 3;
                                Bundle bundle = new Bundle();
                                bundle.putString("destination", "otp");
                                bundle.putInt("source", 902);
                                bundle.putString("uid",res.USERID);
                                bundle.putString("data",res.MOBILE);
                                bundle.putInt("logintype", 3);
                                mListener.switchScreen(bundle);
                            }
                        } else {
                            // A non-zero UCODE shows incorrect_credentials; a null response shows
                            // nothing.
                            AppDialog dialog = AppDialog.newInstance(NewLoginFragment.this);
                            dialog.setPositiveButton(true);
                            dialog.setMessage(R.string.incorrect_credentials);
                            dialog.show(((Activity) mContext).getFragmentManager(), "Error");
                        }
                    }
                } else if (result != null && (result.getError() instanceof NoConnectionError)) {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.no_connection, "Error");
                } else if (result != null && (result.getError() instanceof TimeoutError)) {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.timeout_error, "Error");
                } else {
                    Utils.showDialog(((Activity) mContext), NewLoginFragment.this, R.string.something_went_wrong_try_again, "Error");
                }
                break;
        }
    }

    /**
     * Arms a 20-second timeout at each page start and cancels it at each finish. The second finish
     * resets the counter and requests user info. For example, if a page and its redirect target
     * both finish, the count goes 1, 2 and the request is made; if a page stalls, the timer stops
     * loading and requests anyway.
     */
    private class MyBrowser extends WebViewClient {
        private int count = 0;
        final Handler mHandler = new Handler();
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mHandler.postDelayed(runnable, 20000);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // removeCallbacks drops every pending post of this runnable, so several page starts
            // still leave at most one active timer after a finish.
            mHandler.removeCallbacks(runnable);
            count = count + 1;
            if (count == 2) {
                count = 0;
                getUserInformation();
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Shared by MyBrowser through the outer fragment; it stops the WebView before requesting, so
     * pages finishing later do not count toward another request.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView != null) {
                mWebView.stopLoading();
            }
            getUserInformation();
        }
    };

    private void getUserInformation() {
        Bundle param = new Bundle();
        // Location comes from saved preferences, with the fixed defaults used when nothing is
        // saved; the token and handset come from getPhoneInformation.
        param.putString("lat", Preference_Manager.readString(mContext, "LAT", String.valueOf(28.632973)));
        param.putString("long", Preference_Manager.readString(mContext, "LONG", String.valueOf(77.219721)));
        param.putString("tokenid", mUUId);
        param.putString("hs", mHandset);
        new RequestFlowController(mContext, NewLoginFragment.this).requestFlow(IFlowController.GET_USER_INFO, param);
    }

    /**
     * Reads the operator name fresh from Utils rather than mOperator, which may already have been
     * replaced by the generic display string.
     */
    private String getInfoFromHeaderUrl() {
        return "http://www.shop.example/gm.php?"
                + "t=" + mTime
                + "&h=" + mHash
                + "&timeout=5000"
                + "&t1=" + mUUId
                + "&hs=" + mHandset
                + "&op=" + Utils.getOperatorName(mContext.getApplicationContext());
    }

    private void ecommerceAnaHandling(String methodName){
        // Only a CheckoutActivity host receives the event; the cast uses mContext, which is the
        // same object as mActivity.
        if(mActivity instanceof CheckoutActivity){
            ((CheckoutActivity) mContext).ecommerceCheckoutThree(methodName);
        }
    }

}
