/*
 * A sign-up form fragment. Creating its view asks for the city list, fills the city spinner and
 * then slides the sign-up button into view. Pressing the button validates the fields and either
 * sends the sign-up at once (source 908) or first asks the server whether the email is taken. All
 * three requests report back through onOperationEnded, keyed by request id. A successful sign-up
 * stores the user's details in preferences and tells the LoginTaskListener, while setData prepares
 * the form from a bundle supplied by the host.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.R;
import com.elranor.cart.CheckoutActivity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.login.LoginTaskListener;
import com.elranor.model.City;
import com.elranor.model.New_Login_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;

public class NewSignUp_Fragment extends Fragment implements IFlowUI,
		View.OnClickListener, AppDialog.AppDialogListener, AdapterView.OnItemSelectedListener {
	private EditText mEmail_et, mPassword_et, mMobile_et, mConfirm_pwd,
			mUserName_et;
	private Button mSignUpBtn;
	Context mContext;
	private LoginTaskListener mListener;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds cities in the same order as the spinner entries, so a spinner position is also an
	 * index into this array.
	 */
	private City[] mCities;
	/**
	 * Sent as "cityid" with the sign-up and filled in by onItemSelected from the chosen spinner
	 * row.
	 */
	private String mCityId;
	private Spinner mCitySpinner;
	private ProgressBar mProgressBar;
	private LinearLayout mLoadCityLayout;
	private TextView mLoadTxtView;
	private ImageView mEye;
	/**
	 * Source 908 means email and mobile are prefilled and locked, and sign-up skips the email
	 * check. Source 5, set by signUpOtpVerified, makes a free-email result send the sign-up at
	 * once. Any other value sends the user to the OTP screen.
	 */
	private int mSource;
	private String mData;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is kept as the activity because later dialog and keyboard calls cast it back
		// to Activity.
		mContext = activity;
	}

	public void setLoginTaskListener(LoginTaskListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host is told the fragment is ready here; setData writes to the form's views, so it
		// can only run after onCreateView has assigned them.
		if (mListener != null) {
			mListener.loginFragmentReady();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_sign_up_activity, container,
				false);
		mEmail_et = (EditText) view.findViewById(R.id.email_id);
		mPassword_et = (EditText) view.findViewById(R.id.password_id);
		mConfirm_pwd = (EditText) view.findViewById(R.id.confirm_pwd);
		mMobile_et = (EditText) view.findViewById(R.id.mobile_num_id);
		mUserName_et = (EditText) view.findViewById(R.id.username_id);
		mCitySpinner = (Spinner) view.findViewById(R.id.city_spinner);
		mSignUpBtn = (Button) view.findViewById(R.id.sign_up_button);
		mLoadCityLayout = (LinearLayout) view.findViewById(R.id.first_time_load);
		mProgressBar=(ProgressBar)view.findViewById(R.id.load_city_progress);
		mLoadTxtView=(TextView)view.findViewById(R.id.loadingtxt);
		mEye=(ImageView)view.findViewById(R.id.eye_view_id);
		// The tag records which eye drawable is showing, so onClick can tell the hidden state from
		// the visible one; the form starts in the hidden state.
		mEye.setTag(R.drawable.eye_minus);
		mEye.setOnClickListener(this);
		mSignUpBtn.setOnClickListener(this);
		mCitySpinner.setOnItemSelectedListener(this);
		mPassword_et.setTransformationMethod(new PasswordTransformationMethod());
		mConfirm_pwd.setTransformationMethod(new PasswordTransformationMethod());
		// The city list is requested every time the view is created, and onOperationEnded shows
		// the button only after this request succeeds.
		getCityList();
		return view;
	}

	/**
	 * Reads "logintype", "otpverifed", "source" and "data" from the bundle. If "otpverifed" is
	 * true, the sign-up is sent at once with whatever the fields hold at that moment.
	 */
	public void setData(Bundle data) {
		int loginType = data.getInt("logintype");
		boolean otpverified = data.getBoolean("otpverifed", false);
		mSource=data.getInt("source");
		mData=data.getString("data");
		if (otpverified) {
			callSignupApi();
		} else {
			// Source 908 fills email and mobile from the bundle and disables both, so the user
			// cannot change them.
			if (mSource==908){
				mEmail_et.setText(data.getString("email"));
				mMobile_et.setText(data.getString("mobile"));
				mMobile_et.setEnabled(false);
				mEmail_et.setEnabled(false);
			}else{
					// Login type 1 puts the data into the email field, 2 into the mobile field,
					// and 4 treats it as an OTP-verified mobile; any other type leaves the fields
					// empty.
					if (loginType == 1) {
					mEmail_et.setText(mData);
				} else if (loginType == 2) {
					mMobile_et.setText(mData);
				} else if (loginType == 4) {
					signUpOtpVerified(mData);
				}
			} 
		}
	}

	private void getCityList() {
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		RequestFlowController controller = new RequestFlowController(mContext,
				this);
		controller.requestFlow(IFlowController.GET_CITY_LIST, bundle);
	}
	
	private void callSignupApi(){
		// The dialog is indeterminate and cannot be cancelled, so it stays up until
		// hideProgressDialog runs when the result arrives.
		mProgressDialog = ProgressDialog
				.show(mContext, "",
						getString(R.string.signing_up), true,
						false);
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		bundle.putString("type", "signup");
		// Only the name is trimmed; email, password and mobile are sent exactly as typed.
		bundle.putString("name", mUserName_et.getText().toString().trim());
		bundle.putString("email", mEmail_et.getText().toString());
		bundle.putString("pwd", mPassword_et.getText().toString());
		bundle.putString("mobile", mMobile_et.getText().toString());
		bundle.putString("cityid", mCityId);
		bundle.putString("subsalt", "Y");
		bundle.putString("mobver", "1");
		// The device's Settings.Secure ANDROID_ID is sent as the unique id.
		bundle.putString("uniqueid", Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID));
		RequestFlowController controller = new RequestFlowController(mContext,
				this);
		controller.requestFlow(IFlowController.NEW_SIGN_UP_CALL, bundle);
	}

	@Override
	public void onOperationStarted(int requestId) {
	}

	@Override
	public void onOperationEnded(int requestId, RequestResult result) {
		// Null results are ignored, and so are results that arrive while the fragment is not
		// visible, so no views are touched then.
		if (result == null) {
			return;
		}
		if(!isVisible()){
			return;
		}
		if (result.isRequestFailed()) {
			// If the city list fails, the spinner of the loading area is swapped for a failure
			// message instead of a dialog.
			if (requestId == IFlowController.GET_CITY_LIST) {
				mProgressBar.setVisibility(View.GONE);
				mLoadTxtView.setText(R.string.city_load_fail);
			} else {
				hideProgressDialog();
				// For other requests, the dialog text depends on the Volley error type: no
				// connection, timeout, or a generic retry message.
				if (result.getError() instanceof NoConnectionError) {
					Utils.showDialog((Activity) mContext, this,
							R.string.no_connection, "Error");
				} else if (result != null
						&& result.getError() instanceof TimeoutError) {
					Utils.showDialog((Activity) mContext, this,
							R.string.timeout_error, "Error");
				} else {
					Utils.showDialog((Activity) mContext, this,
							R.string.something_went_wrong_try_again, "Error");
				}
			}
			return;
		}
		switch (requestId) {
		case IFlowController.GET_CITY_LIST:
			mLoadCityLayout.setVisibility(View.GONE);
			// This Handler posts to the calling thread's looper, so the button appears 500 ms
			// after the city list arrives.
			Handler handler = new Handler();
	        handler.postDelayed(runnable, 500);
			mCities = (City[]) result.getRequestResponse();
			if (mCities != null) {
				ArrayList<String> list = new ArrayList<String>();
				// Names are added in array order, which keeps spinner positions matching mCities
				// indices.
				for (City city : mCities) {
					list.add(city.CITY_NAME);
				}
				ArrayAdapter<String> adapter3 = new ArrayAdapter<>(mContext,
						R.layout.spinner_city_suggestion, list);
				mCitySpinner.setAdapter(adapter3);
			}
			break;
		case IFlowController.NEW_SIGN_UP_CALL:
			hideProgressDialog();
			New_Login_Data newloginData = (New_Login_Data) result
					.getRequestResponse();
			if (newloginData != null) {
				// A non-zero UCODE is a server-side refusal, and its UMESSAGE is shown as the
				// error.
				if (newloginData.UCODE != 0) {
					Utils.showDialog((Activity) mContext, this,
							newloginData.UMESSAGE, "Error");
				} else {
					/**
					 * Store User information
					 */
					Preference_Manager.saveString(mContext,
							"user_name", newloginData.NAME);
					Preference_Manager.saveString(mContext,
							"first_name", newloginData.FIRST_NAME);
					Preference_Manager.saveString(mContext,
							"last_name", newloginData.LAST_NAME);
					Preference_Manager.saveString(mContext,
							"user_id", newloginData.USERID);
					Preference_Manager.saveString(mContext,
							"user_email", newloginData.EMAIL);
					Preference_Manager.saveString(mContext,
							"user_mobile", newloginData.MOBILE);

                    // An empty or null CART_COUNT is stored as 0; otherwise the string is parsed
                    // as an integer.
                    if(!TextUtils.isEmpty(newloginData.CART_COUNT)){
                        Preference_Manager.saveInt(mContext, "CART_COUNTS", Integer.parseInt(newloginData.CART_COUNT));
                    }else{
                        Preference_Manager.saveInt(mContext, "CART_COUNTS", 0);
                    }
                    mListener.loginComplete();
                }
            }
            break;
            case IFlowController.SMART_LOGIN_CALL:
                hideProgressDialog();
                STATUS_Data statusData = (STATUS_Data) result.getRequestResponse();
                if(statusData!=null){
                    // Status 1 means the email is already registered.
                    if(statusData.Status==1){
                        Utils.showDialog((Activity) mContext, NewSignUp_Fragment.this,
                                R.string.email_exist_txt, "Error");
                    }else{
                        if (mSource==5){
                            callSignupApi();
                        }else{
                            // Opens the OTP screen with source 901 and login type 2, passing the
                            // typed mobile number as the data to verify.
                            Bundle bundle = new Bundle();
                            bundle.putString("destination", "otp");
                            bundle.putInt("source", 901);
                            bundle.putInt("logintype", 2);
                            bundle.putString("data", mMobile_et.getText().toString());
                            mListener.switchScreen(bundle);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_up_button) {
            // Sign-up is blocked until the city list has loaded, because a city id is needed.
            if(mCities!=null){
                if (validateForm()) {
                    Utils.hideSoftKeyboard((Activity)mContext);
                    if (mSource==908){
                        callSignupApi();
                    }else{
                        checkEmailApi();
                    }
                }
            }else{
                Utils.showDialog((Activity) mContext, NewSignUp_Fragment.this,
                        R.string.cities_not_loaded, "Error");
            }
            // The checkout step is reported on every sign-up press when the host is
            // CheckoutActivity, whatever the validation or city state.
            if (mContext instanceof CheckoutActivity) {
                ((CheckoutActivity) mContext).ecommerceCheckoutThree("Sign Up");
            }
        }else if(v.getId() == R.id.eye_view_id){
            // Only the confirm-password field switches between visible and masked text; the
            // password field stays masked.
            if((int) mEye.getTag()==R.drawable.eye_minus){
                mEye.setImageResource(R.drawable.eye);
                mEye.setTag(R.drawable.eye);
                mConfirm_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
                // The cursor is moved back to the end of the text after the input type changes.
                mConfirm_pwd.setSelection(mConfirm_pwd.length());
            }else{
                mEye.setImageResource(R.drawable.eye_minus);
                mEye.setTag(R.drawable.eye_minus);
                mConfirm_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                mConfirm_pwd.setSelection(mConfirm_pwd.length());
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure. All four required fields must be
     * non-empty (shown as a toast), and the trimmed name may hold only letters, spaces and dots,
     * so "Ann 2" fails. Email, password and phone are then checked with Utils, and finally the
     * confirmation must equal the password exactly.
     */
    public boolean validateForm() {
        if (TextUtils.isEmpty(mUserName_et.getText().toString().trim())
                || TextUtils.isEmpty(mEmail_et.getText().toString())
                || TextUtils.isEmpty(mPassword_et.getText().toString())
                || TextUtils.isEmpty(mMobile_et.getText().toString())) {
            Toast.makeText(mContext, getString(R.string.empty_field_error_msg), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        else if (!mUserName_et.getText().toString().trim()
                .matches("[a-zA-Z .]+")) {
            mUserName_et.requestFocus();
            mUserName_et.setError(getString(R.string.number_in_name_error));
            return false;
        }


        else if (!Utils.isValidEmail(mEmail_et.getText().toString())) {
            mEmail_et.requestFocus();
            mEmail_et.setError(getString(R.string.email_error_msg));
            return false;
        }

        else if (!Utils.isValidPassword(mPassword_et.getText().toString())) {
            mPassword_et.requestFocus();
            mPassword_et.setError(getString(R.string.password_error_msg));
            return false;
        }

        else if (!Utils.isValidPhoneNumber(mMobile_et.getText().toString())
                ) {
            mMobile_et.requestFocus();
            mMobile_et.setError(getString(R.string.mobile_error_msg));
            return false;
        }

        else if (!mPassword_et.getText().toString()
                .equals(mConfirm_pwd.getText().toString())) {
            mConfirm_pwd.setError(getString(R.string.password_match_error_msg));
            return false;
        }
        return true;
    }

    /**
     * This overload only fills the email field and changes no other state.
     */
    public void setData(String emailId) {
        mEmail_et.setText(emailId);
    }

    /**
     * Sends the typed email with an empty mobile and type "user". The reply comes back as
     * SMART_LOGIN_CALL, whose case decides between signing up, the OTP screen and an "email
     * exists" error.
     */
    private void checkEmailApi(){
		Bundle bundle=new Bundle();
		bundle.putString("mobile","");
		bundle.putString("email",mEmail_et.getText().toString());
		bundle.putString("type","user");
		RequestFlowController controller=new RequestFlowController(mContext,this);
		controller.requestFlow(IFlowController.SMART_LOGIN_CALL,bundle);
	}

    private void hideProgressDialog() {
        // It is safe to call when no dialog was ever shown, as happens after checkEmailApi.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, String tag) {
        // Every AppDialog button in this fragment only closes the dialog.
        dialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The position indexes mCities directly, which relies on the adapter being built from
        // mCities in the same order.
        mCityId = mCities[position].CITYID;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
	
	private void signUpOtpVerified(String mobile){
		mMobile_et.setText(mobile);
		mMobile_et.setFocusable(false);
		// Source 5 makes a later free-email result send the sign-up directly instead of going to
		// the OTP screen; the mobile field is also made unfocusable.
		mSource=5;
	}
	
	private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        	mSignUpBtn.setVisibility(View.VISIBLE);
            Animation slideup = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_up);
            // The overshoot interpolator makes the slide-up animation pass its end point slightly
            // before it settles.
            Interpolator interpolator=AnimationUtils.loadInterpolator(mContext, android.R.anim.overshoot_interpolator);
            slideup.setInterpolator(interpolator);
            mSignUpBtn.startAnimation(slideup);
        }
    };
}
