/*
 * Runs the launch screen: it animates a car and a scrolling background, finds a location, sends it
 * with device identifiers as request 1, stores the returned profile and settings in preferences,
 * and then opens Main_Activity. Control moves through callbacks: onCreate or the car animation's
 * end schedules GET_LOCATION, onLocationChanged calls getUserInformation, and onOperationEnded
 * saves the response or rebuilds one from stored values before movetoNextScreen. Permission
 * results, activity results with codes 503, 906 and 907, and dialog buttons all lead back into the
 * same path. Every branch sets mLatitude and mLongitude before getUserInformation reads them. With
 * intent extra key 1 the screen instead replays the intro layout and closes from its skip or done
 * control.
 */
package com.elranor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.UserData;
import com.elranor.model.User_Location_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.GoogleLocation;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;

public class SplashScreenActivity extends Activity implements IFlowUI,View.OnClickListener,AppDialog.AppDialogListener,GoogleLocation.ElranorLocationListener,
ViewPager.OnPageChangeListener, Animation.AnimationListener{
    private LinearLayout mBuildView;
    private ImageView mCarView,elranorLogoImage;
    /**
     * Read from the "key" extra: 0 runs the location and login flow, 1 only shows the intro
     * layout; it also decides what the skip control does in onClick.
     */
    private int mSource;
    private RelativeLayout  mIntroLayout;
    private TextView skipText;
    private ProgressBar mProgressbar;
    private Context mContext;
    private final int LOCATION_SETTING = 3;
    private GoogleLocation mGoogleLocObj;
    /**
     * The coordinates sent by getUserInformation; each caller sets them from a fix, from stored
     * "LAT"/"LONG" or from the defaults passed to readString.
     */
    private double mLatitude,mLongitude;
    /**
     * Kept so movetoNextScreen can forward the launch extras to Main_Activity.
     */
    private Intent mIntent;
    private String uuid,regid;
    /**
     * Kept as fields so movetoNextScreen can cancel both before leaving; only mCarAnimation has a
     * listener, so onAnimationEnd fires only for the car.
     */
    TranslateAnimation mCarAnimation,mBackgroundAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mContext = getApplicationContext();
        // The guard stops the SDK from being set up again when the activity is recreated.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        }
        mBuildView = (LinearLayout)findViewById(R.id.cityimagelayout);
        mCarView = (ImageView)findViewById(R.id.car_image_id);
        elranorLogoImage = (ImageView)findViewById(R.id.logo_id);
        mIntroLayout = (RelativeLayout)findViewById(R.id.intro_layout_id);
        skipText = (TextView)findViewById(R.id.skip_id);
        skipText.setOnClickListener(this);
        mProgressbar = (ProgressBar)findViewById(R.id.progress_load);
        mProgressbar.setVisibility(View.GONE);
        mIntent = getIntent();
        if(mIntent != null)
            mSource = mIntent.getIntExtra("key",0);
        // Normal launch: the location flow runs here or after the car animation, depending on the
        // "first_open" flag.
        if (mSource == 0) {
            uuid = "";
            if(mIntent != null)
                uuid = mIntent.getStringExtra("UUID");
            // On first open the permission check waits for onAnimationEnd, so the whole car
            // animation plays before any location request.
            if(Preference_Manager.readBoolean(this,"first_open",true)) {
                startAnimation();
            }else {
                startAnimation();
                MyPermission permission = new MyPermission(this);
                // 203: location permission request code
                if(permission.checkPermission(203)) {
                    // The half-second delay lets the animations start before the skip control is
                    // hidden and the progress bar shown.
                    new Handler().postDelayed(GET_LOCATION, 500);
                }
            }
        }else if(mSource == 1){
            // Intro mode skips the location and login flow; the skip text becomes "done", and
            // tapping it finishes the screen.
            startCarAnimation();
            elranorLogoImage.setVisibility(View.GONE);
            animateIntroLayout();
            skipText.setText(R.string.done_txt);
        }
        // Logged on every creation, including intro mode.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("app_open",new Bundle());
    }


    /**
     * Grows the intro layout from 10% to full size while it slides down from above, overshoots 60
     * px and settles at 0, fading in over one second; all four animators share the duration and
     * interpolator.
     */
    public void animateIntroLayout() {
        skipText.setVisibility(View.VISIBLE);
        mIntroLayout.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mIntroLayout, "scaleX", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(mIntroLayout, "scaleY", 0.1f, 0.475f, 1f),
                ObjectAnimator.ofFloat(mIntroLayout, "translationY",  -mIntroLayout.getBottom(), 60, 0),
                ObjectAnimator.ofFloat(mIntroLayout, "alpha", 0, 1, 1)
        );
        set.setTarget(mIntroLayout);
        set.setDuration(1000).setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so each return to the screen is logged as an app activation.
        AppEventsLogger.activateApp(getApplication());
    }

    /**
     * Shared entry point for starting location: posted from onCreate, onAnimationEnd, the skip
     * control and a granted permission, so the fix can be requested more than once.
     */
    private final Runnable GET_LOCATION = new Runnable() {
        @Override
        public void run() {
            skipText.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.VISIBLE);
            getLocation_v2();
        }
    };


    private void getLocation_v2(){

        // Reuses one GoogleLocation so onDestroy and onLocationChanged can remove its listener.
        if(mGoogleLocObj  == null){
            mGoogleLocObj = new GoogleLocation(this);
        }
        mGoogleLocObj.setLocationListener(this);
        // The result arrives later in onLocationChanged through the listener set just before.
        mGoogleLocObj.getLocation(true);
    }

    /**
     * Packs the current coordinates, the UUID extra, the device model and the secure Android ID
     * into request 1; the reply comes back through onOperationEnded with the same code 1.
     */
    private void getUserInformation() {
        Bundle bundle = new Bundle();

        bundle.putString("lat", String.valueOf(mLatitude));
        bundle.putString("long", String.valueOf(mLongitude));
        bundle.putString("tokenid", this.uuid);
        bundle.putString("hs", Utils.getDeviceModel());
        bundle.putString("uniqueid", Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));

        RequestFlowController loginController = new RequestFlowController(this,this);
        loginController.requestFlow(IFlowController.GET_USER_INFO, bundle);
    }

    @Override
    public void onOperationStarted(int request) {

    }

    @Override
    public void onRefresh() {
    }

    private void startAnimation() {
        startCarAnimation();
        // Moves the background strip left by its own width over five seconds and repeats without
        // end until movetoNextScreen cancels it.
        mBackgroundAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mBackgroundAnimation.setDuration(5000);
        mBackgroundAnimation.setFillAfter(true);
        mBackgroundAnimation.setFillEnabled(true);
        mBackgroundAnimation.setRepeatCount(Animation.INFINITE);
        mBackgroundAnimation.setRepeatMode(Animation.INFINITE);
        mBackgroundAnimation.setInterpolator(new LinearInterpolator());
        mBuildView.startAnimation(mBackgroundAnimation);
    }

    private void startCarAnimation() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // The car travels 80% of the screen width; for example on a 1080 px wide screen it moves
        // 864 px right in three seconds.
        float translation = width * 0.8f;
        mCarAnimation = new TranslateAnimation(0.0f, translation, 0.0f, 0.0f);
        mCarAnimation.setDuration(3000);
        // Fill-after keeps the car at its end position instead of jumping back when the animation
        // stops.
        mCarAnimation.setFillAfter(true);
        mCarAnimation.setFillEnabled(true);
        mCarAnimation.setInterpolator(new LinearOutSlowInInterpolator());
        // This listener is what drives the first-open location request in onAnimationEnd.
        mCarAnimation.setAnimationListener(this);
        mCarView.startAnimation(mCarAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once "first_open" is false, onCreate has already scheduled location, so this returns to
        // avoid a second request.
        if(!Preference_Manager.readBoolean(this,"first_open",true)){
            return;
        }
        // check location permission
        MyPermission permission = new MyPermission(SplashScreenActivity.this);
        if(permission.checkPermission(203)) {
            new Handler().postDelayed(GET_LOCATION, 500);
        }
        // Cleared after the check so every later launch takes the immediate path in onCreate.
        Preference_Manager.saveBoolean(this,"first_open",false);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * True only when Play services report SUCCESS; any other code, including one the user could
     * resolve, gives false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Returns the stored "cloud_token" only if it was saved under the current app version; an
     * empty token or a version mismatch gives an empty string, e.g. stored "VERSION" 0 against
     * versionCode 12 yields "".
     */
    private String getRegistrationId(Context context) {
        String registrationId = Preference_Manager.readString(mContext, "cloud_token", "");
        if (TextUtils.isEmpty(registrationId)) {
            return "";
        }
        int registeredVersion = Preference_Manager.readInt(mContext, "VERSION", 0);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            // old version of App present , needs to update
            return "";
        }
        return registrationId;

    }
    /**
     * Reads versionCode from the app's own package; a missing package is turned into an unchecked
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops location callbacks from reaching an activity that is already
        // destroyed.
        if(mGoogleLocObj != null) {
            mGoogleLocObj.removeLocationListner();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onOperationEnded(int request, RequestResult result) {
        switch (request){
            case IFlowController.GET_USER_INFO:
                // A finishing activity ignores the reply so it does not open Main_Activity a
                // second time.
                if(!isFinishing()) {
                    mProgressbar.setVisibility(View.GONE);
                    if (result != null && !result.isRequestFailed()) {
                        UserData user = (UserData) result.getRequestResponse();
                        if (user != null) {
                            // Runs before user_id is written below, so the points check inside
                            // saveElraNorUserData sees the previously stored user id.
                            saveElraNorUserData(user);
                            if(user.USER != null) {
                                Preference_Manager.saveString(this, "user_id",user.USER.USERID);
                                Preference_Manager.saveString(this, "user_name",user.USER.NAME);
                                Preference_Manager.saveString(this, "first_name",user.USER.FIRST_NAME);
                                Preference_Manager.saveString(this, "last_name",user.USER.LAST_NAME);
                                Preference_Manager.saveString(this, "user_mobile",user.USER.MOBILE);
                                Preference_Manager.saveString(this, "user_email", user.USER.EMAIL);
                                Preference_Manager.saveString(this, "user_points", String.valueOf(user.USER.MYPOINTS));
                                Preference_Manager.saveString(this, "user_cashback", user.USER.CASHBACKAMOUNT);
                                // A NAME that matches an email address pattern marks the session
                                // as an operator login; the flag is set here and never cleared.
                                if(user.USER.NAME != null && Patterns.EMAIL_ADDRESS.matcher(user.USER.NAME).matches()) {
                                    Preference_Manager.saveBoolean(this, "operator_login",true);
                                }
                                movetoNextScreen();
                            }else {
                                /*
                                 * No Login User go to next screen
                                 */
                                movetoNextScreen();
                            }
                        } else {
                            // A successful reply with no body takes the same fallback as a failed
                            // request.
                            handleBlankGetElraNorUser();
                        }
                    } else {
                        handleBlankGetElraNorUser();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Single exit of the flow: every successful branch ends here and the activity finishes itself.
     */
    private void movetoNextScreen() {
        if(mCarAnimation != null) {
            mCarAnimation.cancel();
        }
        if(mBackgroundAnimation != null) {
            mBackgroundAnimation.cancel();
        }
        Intent intent = new Intent(this, Main_Activity.class);
        if(mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if(bundle != null){
                String from = bundle.getString("from");
                // Launch extras reach Main_Activity only when their "from" value equals the
                // gcm_sender_id string resource; any other origin starts it with no extras.
                if(!TextUtils.isEmpty(from) && from.equals(getString(R.string.gcm_sender_id))){
                    intent.putExtras(bundle);
                }
            }
        }
        startActivity(intent);
        finish();
        // Called after finish so the slide and scale transitions replace the default exit
        // animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
    }

    /**
     * Copies the first location and the flags of user into preferences; handleBlankGetElraNorUser
     * also calls it to write stored values back.
     */
    private void saveElraNorUserData(UserData user){
        User_Location_Data userLocation = user.LOCATION.get(0);
        Preference_Manager.saveString(this,"CITY",userLocation.CITY);
        Preference_Manager.saveString(this,"LOCNAME",userLocation.LOCNAME);
        Preference_Manager.saveString(this,"CITYID",userLocation.CITYID);
        Preference_Manager.saveString(this,"CITYKEY",userLocation.CITYKEY);
        Preference_Manager.saveString(this,"LAT",userLocation.LAT);
        Preference_Manager.saveString(this,"LONG",userLocation.LONG);
        Preference_Manager.saveInt(this,"CASHBACK_DAYS",user.CASHBACK_DAYS);
        Preference_Manager.saveInt(this,"MIN_CASHBACK_AMT",user.MIN_CASHBACK_AMT);
        Preference_Manager.saveInt(this,"CASH_TO_POINTS",user.CASH_TO_POINTS);
        // COUNT_CART is a string and is parsed to an int only when present; a null leaves the
        // stored count unchanged.
        if(user.COUNT_CART != null)
            Preference_Manager.saveInt(this,"CART_COUNTS", Integer.parseInt(user.COUNT_CART));
        Preference_Manager.saveInt(this,"SHOW_GOOGLE_AD",user.GOOGLE_AD);
        Preference_Manager.saveInt(this,"ENABLE_CASHBACK",user.CASHBACK_SHOW);
        Preference_Manager.saveInt(this,"appflyer",user.ANALYTICS_APP_FLYER);
        Preference_Manager.saveInt(this,"live_version",user.LIVE_VERSION);
        Preference_Manager.saveString(this,"geo_fence",user.GEOFENCE);
        Preference_Manager.saveString(this,"search_info",user.SEARCH);
        // Stored as a boolean, true only for the string "1".
        Preference_Manager.saveBoolean(this,"blowdry_feature",user.BLOW_DRY.equals("1"));
        Preference_Manager.saveString(this,"user_lat", userLocation.LAT);
        Preference_Manager.saveString(this,"user_long", userLocation.LONG);
        Preference_Manager.saveString(this,"APPOINT_SHARE_REF_CODE",user.APPOINT_SHARE_REF_CODE);
        if(!TextUtils.isEmpty(user.MISSED_CALL))
            Preference_Manager.saveString(this,"MISSED_CALL",user.MISSED_CALL);

        // Points are written here only when a user id was already stored before this reply.
        if(!TextUtils.isEmpty(Preference_Manager.readString(this,"user_id",""))) {
            if(!TextUtils.isEmpty(user.MYPOINTS)) {
                Preference_Manager.saveString(this, "user_points", String.valueOf(user.MYPOINTS));
            }
        }
    }

    /**
     * Rebuilds a UserData from stored preferences, with built-in defaults where nothing is stored,
     * and saves it back so later screens find every key. On a first launch with empty preferences
     * this gives CITY "Delhi NCR", CITYID "27", CASHBACK_DAYS 2, MIN_CASHBACK_AMT 250 and
     * CASH_TO_POINTS 10.
     */
    private void handleBlankGetElraNorUser(){
        UserData user = new UserData();
        user.LOCATION = new ArrayList<>();
        User_Location_Data userLocation = new User_Location_Data();
        userLocation.CITY = Preference_Manager.readString(this,"CITY","Delhi NCR");
        userLocation.LOCNAME = Preference_Manager.readString(this,"LOCNAME","Connaught Place");
        userLocation.CITYID = Preference_Manager.readString(this,"CITYID",String.valueOf(27));
        userLocation.CITYKEY = Preference_Manager.readString(this,"CITYKEY",String.valueOf("delhi"));
        userLocation.LAT = Preference_Manager.readString(this,"LAT",String.valueOf(28.632973));
        userLocation.LONG = Preference_Manager.readString(this,"LONG",String.valueOf(77.219721));
        user.LOCATION.add(userLocation);
        user.CASHBACK_DAYS = Preference_Manager.readInt(this,"CASHBACK_DAYS",2);
        user.MIN_CASHBACK_AMT = Preference_Manager.readInt(this,"MIN_CASHBACK_AMT",250);
        user.CASH_TO_POINTS = Preference_Manager.readInt(this,"CASH_TO_POINTS",10);
        user.GOOGLE_AD = Preference_Manager.readInt(this,"SHOW_GOOGLE_AD",0);
        user.CASHBACK_SHOW = Preference_Manager.readInt(this,"ENABLE_CASHBACK",1);
        user.ANALYTICS_APP_FLYER = Preference_Manager.readInt(this,"appflyer",1);
        user.LIVE_VERSION = Preference_Manager.readInt(this,"live_version",0);
        user.GEOFENCE = (Preference_Manager.readString(this,"geo_fence","YES"));
        // Converts the stored boolean to "1" or "0" so saveElraNorUserData turns it back into the
        // same boolean.
        user.BLOW_DRY = (Preference_Manager.readBoolean(this,"blowdry_feature",false) ? "1" : "0");
        // The cart count goes through a string because COUNT_CART is a string that
        // saveElraNorUserData parses back to an int.
        String count = String.valueOf(Preference_Manager.readInt(this,"CART_COUNTS",0));
        user.COUNT_CART = count;
        saveElraNorUserData(user);
        movetoNextScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // result of the city selection screen
            case 503:
                // A cancelled city choice opens the exit dialog, whose negative button reopens the
                // city screen with code 503.
                if(resultCode == RESULT_OK){
                    if(data != null){
                        String from = data.getStringExtra("data");
                        // The "gps" answer needs no further step; any other answer or no data goes
                        // on to the location screen with code 907.
                        if("gps".equals(from)){
                            movetoNextScreen();
                        }else{
                            Intent intent = new Intent(this, ChangeLocationActivity.class);
                            intent.putExtra("FROM","splash");
                            startActivityForResult(intent,907);
                        }
                    }else{
                        Intent intent = new Intent(this, ChangeLocationActivity.class);
                        intent.putExtra("FROM","splash");
                        startActivityForResult(intent,907);
                    }
                }else{
                    exitAppDialog();
                }
                break;
            // Both codes only continue to Main_Activity on RESULT_OK; any other result leaves the
            // splash screen open.
            case 901:
            case 902:
                if(resultCode == RESULT_OK){
                    movetoNextScreen();
                }
                break;
            // result of the location selection screen
            case 907:
                // Reads the stored coordinates whatever the result code is, falling back to the
                // built-in default when none are stored, then sends request 1.
                mLatitude = Double.parseDouble(Preference_Manager.readString(this,"LAT",String.valueOf(28.632973)));
                mLongitude = Double.parseDouble(Preference_Manager.readString(this,"LONG",String.valueOf(77.219721)));
                getUserInformation();
                break;
            // result of the GPS settings request
            case GoogleLocation.REQUEST_CHECK_SETTINGS:
                if(resultCode == RESULT_OK){
                    if(mGoogleLocObj != null)
                        mGoogleLocObj.onLocationSettingUpdate();
                }else if(resultCode == RESULT_CANCELED){
                    // With no stored latitude the user must choose a city; otherwise the last
                    // stored coordinates are reused.
                    if(TextUtils.isEmpty(Preference_Manager.readString(this,"LAT",""))){
                        Intent intent = new Intent(this, ChangeCityActivity.class);
                        intent.putExtra("FROM","splash");
                        startActivityForResult(intent,503);
                    }else {
                        mLatitude = Double.parseDouble(Preference_Manager.readString(this, "LAT", String.valueOf(28.632973)));
                        mLongitude = Double.parseDouble(Preference_Manager.readString(this, "LONG", String.valueOf(77.219721)));
                        getUserInformation();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.skip_id:
                // In the normal flow the skip control only starts location early; in intro mode it
                // closes the screen.
                if(mSource == 0){
                    new Handler().postDelayed(GET_LOCATION, 500);
                }else {
                    finish();
                }
                break;
            case R.id.done_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {
        // The tag is the fragment tag the dialog was shown with, e.g. "Exit" from exitAppDialog.
        if(tag.equals("Setting")){
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTING);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    mLatitude = Double.parseDouble(Preference_Manager.readString(this,"LAT",String.valueOf(28.632973)));
                    mLongitude = Double.parseDouble(Preference_Manager.readString(this,"LONG",String.valueOf(77.219721)));
                    // Saving them back means later reads of "LAT" and "LONG" find values even when
                    // the defaults were used.
                    Preference_Manager.saveString(this,"LAT",String.valueOf(mLatitude));
                    Preference_Manager.saveString(this,"LONG",String.valueOf(mLongitude));
                    getUserInformation();
                    break;
                default:
                    break;
            }
        }else if(tag.equals("Error")){
            if(which == DialogInterface.BUTTON_POSITIVE){
                finish();
            }
        }else if("Location".equals(tag) || "Exit".equals(tag)){
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    startActivityForResult(new Intent(this, ChangeCityActivity.class),503);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onLocationOperationStarted() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Removed first so only the first fix reaches getUserInformation and the request is sent
        // once.
        if(mGoogleLocObj != null)
            mGoogleLocObj.removeLocationListner();
        if(location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            // A coordinate of exactly 0.0 is treated as no value and replaced by the stored or
            // default one; each axis is checked separately.
            if(mLatitude == 0.0){
                mLatitude = Double.parseDouble(Preference_Manager.readString(this,"LAT",String.valueOf(28.632973)));
            }
            if(mLongitude == 0.0){
                mLongitude = Double.parseDouble(Preference_Manager.readString(this,"LONG",String.valueOf(77.219721)));
            }
        }else{
            mLatitude = Double.parseDouble(Preference_Manager.readString(this,"LAT",String.valueOf(28.632973)));
            mLongitude = Double.parseDouble(Preference_Manager.readString(this,"LONG",String.valueOf(77.219721)));
        }
        // Persisting the fix lets the fallback paths and handleBlankGetElraNorUser reuse it later.
        Preference_Manager.saveString(this, "LAT",String.valueOf(mLatitude));
        Preference_Manager.saveString(this, "LONG",String.valueOf(mLongitude));
        getUserInformation();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page index 2 shows the done text; every other index shows skip.
        skipText.setText(position == 2 ? R.string.done_txt : R.string.skip_step);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant is decided by asking for the current state of the first permission rather than by
        // reading grantResults.
        if(permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 203:
                    new Handler().postDelayed(GET_LOCATION, 500);
                    break;
                default:
                    break;
            }
        }else{
            // permission denial
            switch (requestCode) {
                case 203:
                    // On denial, a user with no stored latitude is sent to city selection;
                    // otherwise the stored coordinates are used to send request 1.
                    if (TextUtils.isEmpty(Preference_Manager.readString(this, "LAT", ""))) {
                        Intent intent = new Intent(this, ChangeCityActivity.class);
                        intent.putExtra("FROM", "splash");
                        startActivityForResult(intent, 503);
                    } else {
                        mLatitude = Double.parseDouble(Preference_Manager.readString(this, "LAT", String.valueOf(28.632973)));
                        mLongitude = Double.parseDouble(Preference_Manager.readString(this, "LONG", String.valueOf(77.219721)));
                        getUserInformation();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
    * Exit the application Dialog
    * */
    private void exitAppDialog(){
        // Not cancelable, so the user must choose: OK finishes through the "Exit" branch of
        // onClick, cancel reopens city selection.
        AppDialog dialog = AppDialog.newInstance(this);
        dialog.setCancelable(false);
        dialog.setMessage(R.string.app_exit_text);
        dialog.setPositiveButton(true,R.string.ok_text);
        dialog.setNegativeButton(true,R.string.cancel);
        dialog.show(getFragmentManager(),"Exit");
    }
}
