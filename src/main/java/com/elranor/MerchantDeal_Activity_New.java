/*
 * Collects a merchant's deal form, checks it, posts it, and then confirms the post with a one-time
 * code sent by SMS. On start it asks for the city list, and the response fills the spinner and
 * unlocks submission. On submit, validateData copies every field into the String fields and picks
 * the city by spinner index, and promoCreateRequest then posts those values. A response with
 * status "1" stores the returned id in mmid, opens the OTP popup and registers an SMS receiver
 * that fills the code in. The verify request sends the phone, the code and mmid, and its success
 * clears the form. All request results come back through onOperationEnded, which switches on the
 * operation code.
 */
package com.elranor;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.City;
import com.elranor.model.MerchantDealResp;
import com.elranor.network.NetworkRequest;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click, dialog, request-flow, spinner and post-request listener, so every
 * callback below runs with this activity as the receiver.
 */
public class MerchantDeal_Activity_New extends AppCompatActivity implements View.OnClickListener, AppDialog.AppDialogListener,
		IFlowUI, AdapterView.OnItemSelectedListener, NetworkRequest.PostRequestListener {

    private enum ClickTask {
        None, MerchantDealTxt, HelpTxtView;
    }

	ProgressDialog mProDialog;
	private RequestFlowController mFlowController;
	private View mLayout;

	Button mSubmitBtn;
	Calendar mDealDate;
	TextView mMerchantDealtxt, mOnTxtView, mOffTxtView, mDateTxtView,
			mHelpTxtView;
	EditText mWebEdittxt, mDetailEditTxt, mLocEditTxt, mAdrEdittxt,
			mBusinessNameETxt, mPhoneEditTxt, mContactPersonETxt;
	ImageView mPhotoImgView;

	/**
	 * Filled by validateData and read by promoCreateRequest and sendOTPRequest; mmid instead comes
	 * from the deal response and is reset by clearForm.
	 */
	String mDate, mmid, city,cityId,
			web, businessName, location, address, phone, personName, detail,
			mImagePath;
	Spinner mCitiesSpinner;
	City[] mCities;
	/**
	 * Index into mCities, set by onItemSelected and 0 until the spinner reports a selection.
	 */
	int mCityPosition;
	/**
	 * True only once a non-null city array has reached the spinner; until then validateData
	 * refuses to submit.
	 */
	boolean mCitiesLoaded;
	ProgressBar mProgress;
	/**
	 * Null until the OTP popup is inflated, which makes sendOTPRequest send an empty code.
	 */
	EditText otpEditText;


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.merchant_deal_activity_new);



		final Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            if(ab!=null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

		mProgress=(ProgressBar)findViewById(R.id.progressbar);
		mHelpTxtView = (TextView) findViewById(R.id.help);
		mWebEdittxt = (EditText) findViewById(R.id.website);
		mDetailEditTxt = (EditText) findViewById(R.id.detail);
		mBusinessNameETxt = (EditText) findViewById(R.id.business_name);
		mLocEditTxt = (EditText) findViewById(R.id.location);
		mAdrEdittxt = (EditText) findViewById(R.id.address);
		mPhoneEditTxt = (EditText) findViewById(R.id.phone);
		mContactPersonETxt = (EditText) findViewById(R.id.contact_person_id);
		mCitiesSpinner = (Spinner) findViewById(R.id.city);
		mSubmitBtn = (Button) findViewById(R.id.submit);


		mSubmitBtn.setOnClickListener(this);
		mHelpTxtView.setOnClickListener(this);
		mCitiesSpinner.setOnItemSelectedListener(this);
		// Results of every requestFlow call made through this controller arrive in
		// onOperationEnded below.
		mFlowController = new RequestFlowController(this, this);
		// Cleared before the city request so that a submit made before the response is blocked.
		mCitiesLoaded = false;
		getCityList();
	}

	// Send otp request
	private void sendOTPRequest(String task){

		String otp = otpEditText!=null ? otpEditText.getText().toString() : "";
		Bundle args = new Bundle();
		args.putString("step", task);
		args.putString("c_phoneno",phone);
		args.putString("otp",otp);
		args.putString("merchantid",mmid);
		// The task "resendotp" maps to MERCHANT_OTP_SEND and any other task, such as "otpverify",
		// maps to MERCHANT_OTP_VERIFY; the task also travels as the "step" value.
		mFlowController.requestFlow(("resendotp".equals(task)) ? IFlowController.MERCHANT_OTP_SEND : IFlowController.MERCHANT_OTP_VERIFY, args);
		// Hidden again in onOperationEnded, whatever the outcome.
		mProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the fields that validateData has just set, so it must only run after a successful
	 * validation; the user id falls back to "" when none is stored.
	 */
	private void promoCreateRequest(){
		Bundle args = new Bundle();
		args.putString("step", "form");
		args.putString("c_phoneno", phone);
		args.putString("c_name", businessName);
		args.putString("city", city);
		args.putString("cityid",cityId);
		args.putString("user_id",Preference_Manager.readString(this, "user_id", ""));
		args.putString("locationname",location);
		args.putString("name",detail);
		args.putString("address",address);
		args.putString("b_email",personName);
		args.putString("b_website",web);
		mFlowController.requestFlow(IFlowController.MERCHANT_DEAL_REQUEST, args);
		mProgress.setVisibility(View.VISIBLE);
		// Kept disabled until onOperationEnded re-enables it, so a second post cannot start while
		// one is pending.
		mSubmitBtn.setEnabled(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
            Utils.hideSoftKeyboard(this);
			// validateData has already marked the first bad field or shown a dialog, so nothing is
			// sent.
			if (!validateData()) return;
			promoCreateRequest();
			break;
		case R.id.merchant_deals:
			break;
		case R.id.help:
			AppDialog dialog = AppDialog.newInstance(this);
			dialog.setPositiveButton(true);
			dialog.setView(getLayoutInflater().inflate(
					R.layout.help_dialog_layout, null));
			dialog.show(getFragmentManager(), "Help");
			return;
		}
	}

	/**
	 * otpEditText is reassigned on every call, so a later verify reads the code from the newest
	 * popup.
	 */
	private void callOTPverifyPopup() {
		LayoutInflater layoutInflater = LayoutInflater.from(MerchantDeal_Activity_New.this);
		View promptView = layoutInflater.inflate(R.layout.otp_popup_layout, null);
		otpEditText=(EditText)promptView.findViewById(R.id.otp_edittext_id);
		Button resendBtn=(Button)promptView.findViewById(R.id.resend_button_id);
		Button submitBtn=(Button)promptView.findViewById(R.id.submit_button_id);
		if(!Utils.checkAcivityDestroy(this)) {
			mOTPDialog = AppDialog.newInstance(this);
			mOTPDialog.setAnimation(false);
			mOTPDialog.setView(promptView);
			mOTPDialog.show(getFragmentManager(), "Shop");
			// The flag stops a second registration when the popup opens again while the receiver
			// is still waiting.
			if (!broadcastReceiverFlag) {
				broadcastReceiverFlag = true;
				registerOTPReceive();
			}

			resendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendOTPRequest("resendotp");
				}
			});
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An empty code only shows a toast, and no request is made.
					if(!TextUtils.isEmpty(otpEditText.getText().toString())){
						sendOTPRequest("otpverify");
					} else{
						Toast.makeText(MerchantDeal_Activity_New.this, R.string.empty_otp_msg, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	AppDialog mOTPDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the receiver that onPause removed, as long as no matching SMS has been
		// taken yet.
		if(broadcastReceiverFlag) {
			registerOTPReceive();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters only while the flag says the receiver is registered, which keeps the two
		// calls paired.
		if(broadcastReceiverFlag) {
			if (mBroadcastRecv != null) {
				unregisterReceiver(mBroadcastRecv);
			}
		}

	}

	/**
	 * A callback received when a permissions request has been completed.
	 * Callback to ActivityCompat.requestPermissions
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty permissions array, as from an interrupted request, is ignored.
		if (permissions.length == 0) {
			return;
		}

		// Only the first permission is checked; code 201 shows the camera message and 202 the
		// storage message.
		if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case 201 : {
					Utils.showSettingSnackBar(this, mLayout, R.string.camera_permission_msg);
					break;
				}
				case 202 : {
					Utils.showSettingSnackBar(this, mLayout, R.string.storage_permission_msg);
					break;
				}
			}
			return;
		}
	}



	/**
	 * True from the moment the OTP popup registers the receiver until receivedsms handles a
	 * matching message.
	 */
	boolean broadcastReceiverFlag;
	public final BroadcastReceiver mBroadcastRecv = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final Bundle bundle = intent.getExtras();
			try {
				if (bundle != null) {
					// SMS_RECEIVED delivers the raw message parts as an array under "pdus", and
					// each part is parsed on its own.
					final Object[] pdusObj = (Object[]) bundle.get("pdus");
					if (pdusObj != null) {
						for (Object aPdusObj : pdusObj) {
							SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
							String senderNum = currentMessage.getDisplayOriginatingAddress();
							String message = currentMessage.getDisplayMessageBody();
							// Keeps only the digits, so "Your code is 4821" becomes "4821", while
							// "4821 valid 10 min" becomes "482110".
							message = message.replaceAll("[^0-9]", "");

							// Only senders whose display address contains "elranor", in any case,
							// fill the OTP; the first other sender ends the loop.
							if (senderNum.toLowerCase().contains("elranor")) {
								receivedsms(message);
							} else {
								return;
							}
						}
					}
				}
			}catch (Exception e){
                e.printStackTrace();
            }
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/* Handles the results of the city, promotion and OTP requests. */
	@Override
	public void onOperationEnded(int operationCode, RequestResult requestResult) {
		// Runs for every operation code, including the city list, so the button and progress state
		// reset before any branch.
		mSubmitBtn.setEnabled(true);
		mProgress.setVisibility(View.GONE);

		switch (operationCode) {
			case IFlowController.MERCHANT_DEAL_REQUEST: {
				if (requestResult != null && !requestResult.isRequestFailed()) {
					MerchantDealResp resp = (MerchantDealResp) requestResult
							.getRequestResponse();


					// Status "1" keeps the returned id for the verify step; status "0" with a
					// message shows that message, and any other status shows nothing.
					if (resp != null && "1".equals(resp.status)) {

						mmid = resp.id;
						Toast.makeText(this, R.string.otp_sent_msg, Toast.LENGTH_LONG).show();
						callOTPverifyPopup();
					}

					else if(resp!=null && "0".equals(resp.status) && !TextUtils.isEmpty(resp.msg)){
                        Utils.showDialog(this,this,resp.msg,"Error");
					}

				}

				else if(requestResult!=null && (requestResult.getError() instanceof NoConnectionError)){
                    Utils.showDialog(this,this,R.string.no_connection,"Error");
				}
				else if(requestResult!=null && (requestResult.getError() instanceof TimeoutError)){
                    Utils.showDialog(this,this,R.string.timeout_error,"Error");
				}
				else{
                    Utils.showDialog(this,this,R.string.something_went_wrong,"Error");
				}
			}
			break;

			case IFlowController.GET_CITY_LIST: {
				mCities = (City[]) requestResult.getRequestResponse();
				if (mCities != null) {
					ArrayList<String> id_name = new ArrayList<String>();
					// Names are added in array order, so a spinner position is the same index that
					// validateData uses in mCities.
					for (int i = 0; i < mCities.length; i++) {
						id_name.add(mCities[i].CITY_NAME);
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_dropdown_item_1line, id_name);
					mCitiesSpinner.setAdapter(adapter);
					mCitiesLoaded = true;
				}

			}
			break;

            case IFlowController.MERCHANT_OTP_SEND:{
                if (requestResult != null && !requestResult.isRequestFailed()) {
                    MerchantDealResp resp = (MerchantDealResp) requestResult
                            .getRequestResponse();


                    if (resp != null && "1".equals(resp.status)) {
                        Toast.makeText(this, R.string.otp_sent_msg, Toast.LENGTH_LONG).show();
                    }else if(resp!=null && "0".equals(resp.status) && !TextUtils.isEmpty(resp.msg)){
                        Utils.showDialog(this,this,resp.msg,"Error");
                    }
                }
                else if(requestResult!=null && (requestResult.getError() instanceof NoConnectionError)){
                    Utils.showDialog(this,this,R.string.no_connection,"Error");
                }
                else if(requestResult!=null && (requestResult.getError() instanceof TimeoutError)){
                    Utils.showDialog(this,this,R.string.timeout_error,"Error");
                }
                else{
                    Utils.showDialog(this,this,R.string.something_went_wrong,"Error");
                }
            }break;

			case IFlowController.MERCHANT_OTP_VERIFY:{
				if (requestResult != null && !requestResult.isRequestFailed()) {
					MerchantDealResp resp = (MerchantDealResp) requestResult
							.getRequestResponse();

					// Success clears the form, which also dismisses the OTP popup; any other
					// response, null included, shows the wrong-code message.
					if (resp != null && "1".equals(resp.status)) {
						clearForm();
						Utils.showDialog(this,this,R.string.promotion_post_msg, "Success");


					}else{
						Utils.showDialog(this,this,R.string.otp_erro_msg, "General");
					}

				}

				else if(requestResult!=null && (requestResult.getError() instanceof NoConnectionError)){
                    Utils.showDialog(this,this,R.string.no_connection,"Error");
				}
				else if(requestResult!=null && (requestResult.getError() instanceof TimeoutError)){
                    Utils.showDialog(this,this,R.string.timeout_error,"Error");
				}
				else{
                    Utils.showDialog(this,this,R.string.something_went_wrong,"Error");
				}
			}
			break;
		}
	}

    // Fetches the list of cities.
	private void getCityList() {
		Bundle args = new Bundle();
		args.putString("KG", "MA");
		mFlowController.requestFlow(IFlowController.GET_CITY_LIST,
				args);
	}

	private boolean validateData() {
		// Every field is copied first, so the request builders see these values even when a later
		// check fails.
		web = mWebEdittxt.getText().toString();

		businessName = mBusinessNameETxt.getText().toString();
		location = mLocEditTxt.getText().toString();
		address = mAdrEdittxt.getText().toString();
		phone = mPhoneEditTxt.getText().toString();
		personName = mContactPersonETxt.getText().toString();
		detail = mDetailEditTxt.getText().toString();

		// Clears earlier error marks on the checked fields; the website is optional and never gets
		// a mark.
		mBusinessNameETxt.setError(null);
		mLocEditTxt.setError(null);
		mAdrEdittxt.setError(null);
		mPhoneEditTxt.setError(null);
		mContactPersonETxt.setError(null);
		mDetailEditTxt.setError(null);

		if (TextUtils.isEmpty(businessName)) {
			mBusinessNameETxt.setError(getString(R.string.fill_field_msg));
			mBusinessNameETxt.requestFocus();
			return false;
		}

		if (TextUtils.isEmpty(phone)) {
			mPhoneEditTxt.setError(getString(R.string.fill_field_msg));
			mPhoneEditTxt.requestFocus();
			return false;
		}
		// The phone must be exactly ten digits and above zero: "98765 4321" fails the digit check,
		// and "0000000000" fails the value check.
		if (!TextUtils.isEmpty(phone) && (phone.length() != 10 || !phone.matches("[0-9]+") || Long.valueOf(phone)<1L)) {
			mPhoneEditTxt
					.setError(getString(R.string.error_ten_digit_mobile));
			mPhoneEditTxt.requestFocus();
			return false;
		}
		if (mCitiesLoaded == false) {
            Utils.showDialog(this,this,R.string.cities_not_loaded,"Error");
			return false;
		}
		else if(mCitiesLoaded){
			// An index outside the array, such as position 0 in an empty city list, throws here
			// and is reported as cities not loaded.
			try{
				city=mCities[mCityPosition].CITY_NAME;
				cityId=mCities[mCityPosition].CITYID;
			}catch (Exception e){
                Utils.showDialog(this,this,R.string.cities_not_loaded,"Error");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onOperationStarted(int operationCode) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int clickedIndex, long id) {

		mCityPosition = clickedIndex;
	}

	@Override
	public void postRequestFinished(String response) {
		// Dismisses the progress dialog only if one is showing.
		if (mProDialog != null && mProDialog.isShowing())
			mProDialog.dismiss();

		// The form is cleared before the reply is shown, whatever the reply is.
		clearForm();
		AppDialog dialog = AppDialog.newInstance(this);

		// The codes "1" and "2" map to the no-connection and generic messages; any other reply is
		// shown as it is.
		if (response.equals("1")) {
			dialog.setMessage(R.string.no_connection);
		} else if (response.equals("2")) {
			dialog.setMessage(R.string.something_went_wrong);
		} else {
			dialog.setMessage(response);
		}

		dialog.setPositiveButton(true);
		dialog.show(getFragmentManager(), "ServerResponse");
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

	@Override
	public void onClick(DialogInterface dialog, int which, String tag) {

	}

	@Override
	public void onRefresh() {

	}

	private void clearForm() {
        // Resetting mmid keeps a later verify from reusing the id of a finished deal; the spinner
        // and the stored String fields are left as they are.
        mmid="";
		mWebEdittxt.setText("");
		mDetailEditTxt.setText("");
		mBusinessNameETxt.setText("");
		mLocEditTxt.setText("");
		mAdrEdittxt.setText("");
		mPhoneEditTxt.setText("");
		mContactPersonETxt.setText("");
		if(mOTPDialog!=null) mOTPDialog.dismiss();
	}

	private void showErrorDialog(int resId){
		AppDialog dialog = AppDialog.newInstance(MerchantDeal_Activity_New.this);
		dialog.setMessage(resId);
		dialog.setPositiveButton(true);
		dialog.show(getFragmentManager(), "Error");
	}

	private void registerOTPReceive(){
		IntentFilter intentFilter = new IntentFilter();
		// Listens for the system broadcast of incoming SMS for as long as the registration lasts.
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(mBroadcastRecv, intentFilter);
	}

	private void receivedsms(String otps) {
		// Unregisters at once and clears the flag, so only the first matching message fills the
		// code and onPause and onResume stop touching the receiver.
		unregisterReceiver(mBroadcastRecv);
		broadcastReceiverFlag = false;
		if (otpEditText != null) otpEditText.setText(otps);
	}
}
