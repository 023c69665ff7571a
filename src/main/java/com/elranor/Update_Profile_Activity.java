/*
 * Loads the signed-in user's profile and the city list, fills an editable form with them, checks
 * the edits and sends them back as a profile update. onCreate starts both requests, and their
 * results return through onOperationEnded in either order, so the saved city is selected by
 * whichever result arrives second. Pressing update validates the form: if the mobile number is
 * unchanged the update goes out with otp "0"; otherwise a confirmation dialog leads to
 * OTPVerifyActivity, and only its RESULT_OK sends the update with otp "1". The date of birth is
 * picked through the nested DatePickerFragment, which reports back to onDateSet. A successful
 * update stores the names and mobile in Preference_Manager and closes the screen with RESULT_OK
 * once the message is acknowledged.
 */
package com.elranor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.City;
import com.elranor.model.Login_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as click handler, request-flow callback, AppDialog button callback and date callback, so
 * every user and network event lands in a method of this class.
 */
public class Update_Profile_Activity extends AppCompatActivity implements View.OnClickListener, IFlowUI,
		AppDialog.AppDialogListener, DatePickerDialog.OnDateSetListener {
	private EditText mFirstName;
	private EditText mLastName;
	private EditText mMobileEditTxt;
	private EditText mAddress;

	private TextView mUpdateButton;
	/**
	 * Codes parallel to the gender_array entries, so a spinner position indexes straight into this
	 * array when sending GENDER.
	 */
	private String[] mGenderCode;
	private Spinner mGenderSpinner;
	private Spinner mCitySpinner;
	private TextView mDOBTv;
	/**
	 * Starts as the current moment and seeds the picker's initial date; replaced when a profile
	 * DOB loads.
	 */
	private Calendar mDOBCal = Calendar.getInstance();
	private ArrayAdapter<String> cityAdapter;
	/**
	 * Scratch value for a spinner lookup, reset to -1 after each use so a stale position is never
	 * reused.
	 */
	private int citySpinnerPosition = -1;
	/**
	 * City name from the profile, kept so a city list arriving later can still select it.
	 */
	private String userCity = "";
	private List<String> mGenderCodeList;
	private ProgressDialog mProgressDialog;
	private boolean mFocusMobile;
	/**
	 * Mobile number as loaded from the server; phoneChanged compares the field against it to
	 * decide whether OTP verification is needed.
	 */
	private String mInitPhNo;
	/**
	 * Becomes true only after a valid picker choice; a DOB loaded from the server leaves it false,
	 * so such an update sends an empty DOB.
	 */
	private boolean mDateSet;
	/**
	 * Sent as "otp": "0" when the number is unchanged, "1" after OTPVerifyActivity returns
	 * RESULT_OK.
	 */
	private String otp;

	/**
	 * Filled by GET_CITY_LIST; the spinner adapter is built from it in the same order, so a
	 * spinner position is also an index here.
	 */
	private City[] mCities;
	/**
	 * Reveals the update button with a slide-up overshoot animation; posted 500 ms after the
	 * profile result arrives.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {

			mUpdateButton.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(Update_Profile_Activity.this, R.anim.slide_up);
			anim.setInterpolator(AnimationUtils.loadInterpolator(Update_Profile_Activity.this,
					android.R.anim.overshoot_interpolator));
			mUpdateButton.startAnimation(anim);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_profile_activity);

		Toolbar tb = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if (tb != null) {
			setSupportActionBar(tb);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}

		mFocusMobile = getIntent().getBooleanExtra("mobile", false);
		mFirstName = (EditText) findViewById(R.id.first_name_id);

		mLastName = (EditText) findViewById(R.id.last_name_id);
		mAddress = (EditText) findViewById(R.id.address_box_id);
		mMobileEditTxt = (EditText) findViewById(R.id.mobileEditView);

		mCitySpinner = (Spinner) findViewById(R.id.city_spinner);

		mGenderSpinner = (Spinner) findViewById(R.id.gender_spinner);

		mUpdateButton = (TextView) findViewById(R.id.update_button);

		mDOBTv = (TextView) findViewById(R.id.dob);
		mDOBTv.setOnClickListener(this);
		mDateSet = false;
		// create an ArrayAdapter using the string array and a simple list item
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.gender_array,
				android.R.layout.simple_list_item_1);

		mGenderSpinner.setAdapter(adapter);

		mUpdateButton.setOnClickListener(this);
		mGenderCode = getResources().getStringArray(R.array.signup_gender_code);
		// List view over mGenderCode, used for indexOf when mapping the server's gender code back
		// to a spinner position.
		mGenderCodeList = Arrays.asList(mGenderCode);

		// Both requests run at once; results may come back in either order, which is why city
		// selection is tried in both result branches.
		getCityList();
		getUserDetail();

		if (Preference_Manager.readBoolean(this, "operator_login", false)) {
			View v = findViewById(R.id.mobile_header);
			v.setVisibility(View.GONE);

			mMobileEditTxt.setVisibility(View.GONE);

		}
	}

	private void getUserDetail() {

		// Indeterminate and not cancelable; it is dismissed only in the GET_USER_PROFILE_INFO
		// result branch.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);

		String email = Preference_Manager.readString(this, "user_email", "");

		Bundle b = new Bundle();
		b.putString("KG", "MA");
		b.putString("EM", email.trim());
		b.putString("KEY", Utils.getMD5(AppConstants.App_MD5_KEY));

		new RequestFlowController(this, this).requestFlow(IFlowController.GET_USER_PROFILE_INFO, b);

	}

	private void updateUserProflie() {

		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, false);

		String userId = Preference_Manager.readString(this, "user_id", "");

		// Relies on gender_array and signup_gender_code having the same length and order.
		String gender = mGenderCode[mGenderSpinner.getSelectedItemPosition()];

		// mCities is non-empty here because validateData blocks the update until the city list has
		// loaded.
		String city = mCities[mCitySpinner.getSelectedItemPosition()].CITYID;

		Bundle b = new Bundle();
		b.putString("KG", "MA");
		b.putString("KEY", Utils.getMD5(AppConstants.App_MD5_KEY));
		b.putString("USERID", userId.trim());
		b.putString("MO", mMobileEditTxt.getText().toString());

		b.putString("FNAME", mFirstName.getText().toString());
		b.putString("LNAME", mLastName.getText().toString());
		b.putString("CITY", city);

		// Calendar.MONTH is zero-based, hence the +1, and parts are not zero-padded; 7 March 1990
		// has MONTH 2 and becomes "1990-3-7".
		String userDOB = mDateSet ? mDOBCal.get(Calendar.YEAR) + "-" + (mDOBCal.get(Calendar.MONTH) + 1) + "-"
				+ mDOBCal.get(Calendar.DAY_OF_MONTH) : "";
		b.putString("DOB", userDOB);

		b.putString("GENDER", gender);
		b.putString("ADD", mAddress.getText().toString());
		b.putString("otp", otp);

		new RequestFlowController(this, this).requestFlow(IFlowController.UPDATE_USER_PROFILE, b);

	}

	private void getCityList() {
		Bundle b = new Bundle();
		b.putString("KG", "MA");
		new RequestFlowController(this, this).requestFlow(IFlowController.GET_CITY_LIST, b);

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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_button:

				// Short-circuit: phoneChanged runs only after validation passes; when it returns
				// true it has shown the confirmation dialog and the update waits for the OTP path.
				if (validateData() && !phoneChanged()) {
					// number unchanged, so no OTP verification was done
					otp = "0";
					updateUserProflie();
				}

				break;
			case R.id.dob:
				DatePickerFragment datePickerFragment = new DatePickerFragment();
				Bundle args = new Bundle();
				args.putInt("year", mDOBCal.get(Calendar.YEAR));
				args.putInt("month", mDOBCal.get(Calendar.MONTH));
				args.putInt("day", mDOBCal.get(Calendar.DAY_OF_MONTH));
				datePickerFragment.setArguments(args);
				datePickerFragment.setCallback(this);
				datePickerFragment.show(getSupportFragmentManager(), "datePicker");
				break;
		}
	}

	private boolean phoneChanged() {
		boolean changed = true;

		// If the profile never loaded, mInitPhNo is null and equals returns false, so any entered
		// number counts as changed.
		if (!mMobileEditTxt.getText().toString().trim().equals(mInitPhNo)) {
			AppDialog appDialog = AppDialog.newInstance(this);
			appDialog.setPositiveButton(true);
			appDialog.setNegativeButton(true);
			appDialog.setMessage(R.string.phone_update_info);
			appDialog.show(getFragmentManager(), "MobileNumber");
		} else {
			changed = false;
		}

		return changed;
	}

	@Override
	public void onOperationStarted(int flowId) {
	}

	@Override
	public void onOperationEnded(int flowId, RequestResult result) {
		switch (flowId) {

			case IFlowController.UPDATE_USER_PROFILE:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result != null && !result.isRequestFailed()) {
					// Assumes the update flow's response is a STATUS_Data array; only a non-empty
					// first MESSAGE counts as success.
					final STATUS_Data[] mData = (STATUS_Data[]) result.getRequestResponse();
					if (mData != null && mData.length > 0 && !TextUtils.isEmpty(mData[0].MESSAGE)) {

						// The screen closes only when OK is tapped, while the preference writes
						// below run at once.
						new AlertDialog.Builder(this)
								.setMessage(mData[0].MESSAGE)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										setResult(RESULT_OK);

										finish();
									}
								}).setIcon(android.R.drawable.ic_dialog_alert).show();

						Preference_Manager.saveString(this, "user_name",
								mFirstName.getText().toString() + " " + mLastName.getText().toString());

						Preference_Manager.saveString(this, "first_name", mFirstName.getText()
								.toString());
						Preference_Manager.saveString(this, "last_name", mLastName.getText()
								.toString());

						Preference_Manager.saveString(this, "user_mobile", mMobileEditTxt.getText()
								.toString());
						// Flags the home screen for refresh so it picks up the changed name and
						// mobile.
						AppController.getInstance().setUpdateHomeScreen(true);
					}

				}
				break;
			case IFlowController.GET_CITY_LIST:

				mCities = (City[]) result.getRequestResponse();
				if (mCities != null) {
					// Names are added in mCities order, keeping spinner positions aligned with
					// mCities indexes.
					final List<String> array = new ArrayList<String>();
					for (final City city : mCities) {
						array.add(city.CITY_NAME);
					}
					cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array);

					mCitySpinner.setAdapter(cityAdapter);

					// Covers the case where the profile arrived first; getPosition gives -1 for a
					// name not in the list, and the selection is then skipped.
					if (!TextUtils.isEmpty(userCity)) {
						citySpinnerPosition = cityAdapter.getPosition(userCity);
						if (citySpinnerPosition >= 0) {
							mCitySpinner.setSelection(citySpinnerPosition);
						}
						citySpinnerPosition = -1;
					}
				}

				break;
			case IFlowController.GET_USER_PROFILE_INFO:

				if (result != null && !result.isRequestFailed()) {
					final Login_Data mData = (Login_Data) result.getRequestResponse();
					if (mData != null) {
						mFirstName.setText(mData.FIRST_NAME);
						mLastName.setText(mData.LAST_NAME);

						if (!TextUtils.isEmpty(mData.ADDRESS)) {

							// The stored address is parsed as HTML before display.
							mAddress.setText(Html.fromHtml(mData.ADDRESS));
						}

						mInitPhNo = mData.MOBILE;

						mMobileEditTxt.setText(mData.MOBILE);

						if (mFocusMobile) {
							mMobileEditTxt.requestFocus();
						}

						if (!TextUtils.isEmpty(mData.GENDER)) {
							mGenderSpinner.setSelection(mGenderCodeList.indexOf(mData.GENDER));
						}

						if (!TextUtils.isEmpty(mData.CITY)) {
							userCity = mData.CITY;

							// A null adapter means the cities have not loaded yet; the position
							// then stays -1 and selection is left to the GET_CITY_LIST branch.
							if (cityAdapter != null) {
								citySpinnerPosition = cityAdapter.getPosition(userCity);
							}

							if (citySpinnerPosition >= 0) {
								mCitySpinner.setSelection(citySpinnerPosition);
							}
							citySpinnerPosition = -1;
						}

						mDOBCal = Calendar.getInstance();
						// "0000-00-00" and "0-0-0" are treated as no date; if parsing fails, the
						// calendar keeps the current moment and that date is shown.
						if (!TextUtils.isEmpty(mData.DOB) && !mData.DOB.equals("0000-00-00")
								&& !mData.DOB.equals("0-0-0")) {
							try {
								mDOBCal.setTime((new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).parse(mData.DOB));

							} catch (Exception e) {
								e.printStackTrace();
							}

							// Display format is day, full month name, year; 1990-03-07 shows as "7
							// March 1990" in an English locale.
							String userDOBDate = mDOBCal.get(Calendar.DAY_OF_MONTH) + " "
									+ mDOBCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " "
									+ mDOBCal.get(Calendar.YEAR);
							mDOBTv.setText(userDOBDate);
						}

					}
				}
				// Runs whether or not the request succeeded, so the update button appears after
				// every profile attempt.
				new Handler().postDelayed(runnable, 500l);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Checks run in order and show only the first failure's message; the number must be exactly 10
	 * characters of untrimmed text, so surrounding spaces count toward the length.
	 */
	private boolean validateData() {

		boolean validData = false;
		if (mCities == null || mCities.length < 1) {
			AppDialog appDialog = AppDialog.newInstance(this);
			appDialog.setPositiveButton(true);
			appDialog.setMessage(R.string.cities_not_loaded);
			appDialog.show(getFragmentManager(), "Error");

		} else if (TextUtils.isEmpty(mFirstName.getText().toString().trim())) {
			AppDialog appDialog = AppDialog.newInstance(this);
			appDialog.setPositiveButton(true);

			appDialog.setMessage(R.string.first_name_missing);
			appDialog.show(getFragmentManager(), "Error");
		} else if (TextUtils.isEmpty(mLastName.getText().toString().trim())) {
			AppDialog appDialog = AppDialog.newInstance(this);
			appDialog.setPositiveButton(true);

			appDialog.setMessage(R.string.last_name_missing);
			appDialog.show(getFragmentManager(), "Error");

		} else if (TextUtils.isEmpty(mMobileEditTxt.getText().toString().trim()) || mMobileEditTxt.length() != 10) {
			AppDialog appDialog = AppDialog.newInstance(this);
			appDialog.setPositiveButton(true);
			appDialog.setMessage(R.string.error_ten_digit_mobile);
			appDialog.show(getFragmentManager(), "Error");
		} else {
			validData = true;
		}
		return validData;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which, String tag) {
		dialog.dismiss();
		// Only the positive button of the "MobileNumber" dialog starts verification; "Error"
		// dialogs and negative answers just dismiss.
		if (tag.equals("MobileNumber") && which == DialogInterface.BUTTON_POSITIVE) {
			Intent otpIntent = new Intent(this, OTPVerifyActivity.class);
			// 903 is both the source extra and the request code matched in onActivityResult.
			otpIntent.putExtra("source", 903);
			otpIntent.putExtra("data", mMobileEditTxt.getText().toString().trim());
			otpIntent.putExtra("type", false);
			startActivityForResult(otpIntent, 903);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed verification leaves the profile unsent.
		if (requestCode == 903 && resultCode == RESULT_OK) {
			otp = "1";
			updateUserProflie();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Acts only while the picker is visible.
		if (view.isShown()) {

			Calendar currCal = Calendar.getInstance();

			// The calendar is set before the future check, so a rejected date stays in mDOBCal
			// while the text and mDateSet stay unchanged.
			mDOBCal.set(year, monthOfYear, dayOfMonth);

			if (mDOBCal.after(currCal)) {

				Utils.showDialog(this, this, R.string.born_future, "Error");
			} else {
				String userDOBDate = mDOBCal.get(Calendar.DAY_OF_MONTH) + " "
						+ mDOBCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " "
						+ mDOBCal.get(Calendar.YEAR);
				mDOBTv.setText(userDOBDate);
				mDateSet = true;
			}
		}
	}

	/**
	 * Static nested fragment holding the initial date and the listener for the picker it builds.
	 */
	public static class DatePickerFragment extends DialogFragment {

		/**
		 * Set by setCallback; if it is null when the dialog is built, onCreateDialog falls back to
		 * the host activity when that activity implements the listener.
		 */
		private DatePickerDialog.OnDateSetListener mListener;

		private int mYear;
		private int mMonth;
		private int mDate;

		public void setCallback(android.app.DatePickerDialog.OnDateSetListener listener) {
			mListener = listener;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (mListener == null && getActivity() instanceof DatePickerDialog.OnDateSetListener) {
				mListener = (DatePickerDialog.OnDateSetListener) getActivity();
			}
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), mListener, mYear, mMonth, mDate);

			DatePicker picker = dialog.getDatePicker();
			// Caps the selectable date at the present, alongside the future-date check in
			// onDateSet.
			picker.setMaxDate(Calendar.getInstance().getTimeInMillis());
			return dialog;
		}

		@Override
		public void setArguments(Bundle args) {
			super.setArguments(args);
			mYear = args.getInt("year");
			mMonth = args.getInt("month");
			mDate = args.getInt("day");
		}

	}
}
