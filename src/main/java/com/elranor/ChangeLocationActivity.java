/*
 * Lets the user pick a sub-location of the saved city, either from a server-loaded list they can
 * filter by typing or from the device's current position. onCreate reads the saved city name and
 * id from preferences and requests the sub-location list. onOperationEnded fills two adapters that
 * stay in step, one of items for display and one of labels used to find the saved city, and only
 * then attaches the search watcher. Tapping a row stores its label and coordinates and finishes
 * with RESULT_OK. The my-location card gets a fix through GoogleLocation, asks the server for user
 * information at those coordinates and stores the returned location. When the intent's
 * package_loc_check extra is true, every write goes to the PACKAGE_ prefixed keys instead of the
 * normal ones.
 */
package com.elranor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.SubLocation_Data;
import com.elranor.model.UserData;
import com.elranor.model.User_Location_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.GoogleLocation;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

public class ChangeLocationActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, IFlowUI,TextWatcher, View.OnClickListener, GoogleLocation.ElranorLocationListener {

	private TextView mTitleCenterView;
	private TextView mSkipView;
	/**
	 * Backs the visible list, so a position passed to onItemClick indexes its current contents,
	 * which may be filtered.
	 */
	private ArrayAdapter<SubLocation_Data> adapter;
	/**
	 * Holds labels only and is filtered with the same text as adapter, so its getPosition matches
	 * the filtered list rows. Its observer re-applies the check mark after each filter pass.
	 */
	private ArrayAdapter<String> mLocationNameAdapter;
	private ListView mLocList;
	private EditText sText;
	private GoogleLocation mGoogleLocObj;
	/**
	 * Saved city name from the CITY preference, matched exactly against the sub-location labels to
	 * pre-check a row.
	 */
	private String mSelLocation;

	/**
	 * Row currently checked because it matches mSelLocation, or -1 when no row is checked.
	 */
	private int mSelectedPosition;
	/**
	 * City id from preferences, sent with the sub-location request.
	 */
	private String city_id;

	/**
	 * Coordinates kept as strings; onLocationChanged sets them and getUserInformation sends them.
	 */
	private String mLatitude;
	private String mLongitude;
	ActionBar bar;

	String mFrom;

	private ProgressBar progressBar;

	private SubLocation_Data[] mLocations;
	private TextView mErrorView;
	private LinearLayout mErrorLayout;
	private CardView mMylocView;
	private ProgressDialog mProgressDialog;
	private boolean mPckgLocCheck;
	private View mLayout;

	/**
	 * Becomes true once the sub-location adapter is installed on the list.
	 */
	boolean mSubLocationLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_location);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			bar = getSupportActionBar();
			if (bar != null) {
				bar.setDisplayHomeAsUpEnabled(true);
			}
		}
		setTitle("");

		mLayout =findViewById(R.id.main_layout);

		mTitleCenterView = (TextView) findViewById(R.id.title_large);
		mSkipView = (TextView) findViewById(R.id.skip_id);
		mSkipView.setOnClickListener(this);
		mLocList = (ListView) findViewById(R.id.view_citylist);
		mLocList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		sText = (EditText) findViewById(R.id.search_text_city);
		mErrorView = (TextView) findViewById(R.id.error_view);
		// The error text shows on its own whenever the list has no adapter or an empty one, so a
		// failure message set later appears in place of the list.
		mLocList.setEmptyView(mErrorView);
		mMylocView = (CardView) findViewById(R.id.my_location_layout);
		mMylocView.setVisibility(View.VISIBLE);
		mMylocView.setOnClickListener(this);
		mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);

		sText.setHint(getResources().getString(R.string.location_search_hint));

		mSubLocationLoaded = false;
		mSelLocation = Preference_Manager.readString(this,
				"CITY", "");
		mSelectedPosition = -1;
		mLocList.setTextFilterEnabled(true);
		mLocList.setOnItemClickListener(this);
		city_id = Preference_Manager.readString(this,
				"CITYID", "");

		// Decides whether a selection goes to the PACKAGE_ keys or to the normal location keys.
		mPckgLocCheck = getIntent().getBooleanExtra(
				"package_loc_check", false);

		mTitleCenterView.setText(R.string.select_location_txt);


		mFrom = getIntent().getStringExtra("FROM");
		// Opened from the splash flow, the screen has no up arrow, a centred title and a visible
		// skip link that finishes with RESULT_CANCELED.
		if ("splash".equals(mFrom)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			mTitleCenterView.setText(R.string.select_location_title);
			Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			mTitleCenterView.setLayoutParams(lp);
			mSkipView.setVisibility(View.VISIBLE);

			mTitleCenterView.setTextColor(Color.parseColor("#000000"));
			if (bar != null) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(("#ededed"))));
				bar.setDisplayHomeAsUpEnabled(false);
			}

		}
		// The response arrives in onOperationEnded under GET_SUB_LOCATIONS.
		getSubLocations();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				Utils.hideSoftKeyboard(this);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Handles the responses of the sub-location and user information requests
	 */

	@Override
	public void onOperationEnded(int requestId, RequestResult result) {
		// Set only after user information has been stored and the activity finished. Otherwise a
		// toast reports failure, and this includes a successful response whose LOCATION list is
		// empty.
		boolean flag = false;
		switch (requestId) {
			// sub-location list request
			case IFlowController.GET_SUB_LOCATIONS:
				progressBar.setVisibility(View.INVISIBLE);
				if (result != null && !result.isRequestFailed()) {
					mLocations = (SubLocation_Data[]) result
							.getRequestResponse();
					if (mLocations != null) {
						adapter = new ArrayAdapter<SubLocation_Data>(this,
								android.R.layout.simple_list_item_activated_1,
								mLocations);
						mLocationNameAdapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_list_item_1);
						// Labels are added in array order, so each label's index equals its row in
						// adapter; for example, the label at index 3 comes from mLocations[3].
						for (int i = 0; i < mLocations.length; i++) {
							mLocationNameAdapter.add(mLocations[i].label);
						}
						mLocationNameAdapter
								.registerDataSetObserver(new ChangeLocationObserver());
						mLocList.setAdapter(adapter);
						mSubLocationLoaded = true;
						// The search watcher is attached only after both adapters exist, because
						// onTextChanged filters both without null checks.
						sText.addTextChangedListener(this);
						setSelectionInList();
					}
				} else {
					// The message depends on the Volley error type: no connection, timeout, or a
					// generic message for anything else, including a null result.
					if (result != null
							&& result.getError() instanceof NoConnectionError)
						mErrorView.setText(R.string.no_connection);
					else if (result != null
							&& result.getError() instanceof TimeoutError)
						mErrorView.setText(R.string.timeout_error);
					else
						mErrorView.setText(R.string.something_went_wrong);
					mErrorView.setVisibility(View.VISIBLE);
					mErrorLayout.setVisibility(View.VISIBLE);
				}
				break;
			// user information request for the current coordinates
			case IFlowController.GET_USER_INFO:
				if(mProgressDialog != null &&  mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				if(result != null && !result.isRequestFailed()){
					UserData userData = (UserData) result.getRequestResponse();
					// Only the first entry of LOCATION is used.
					if(userData != null && !userData.LOCATION.isEmpty()){
						User_Location_Data locData = userData.LOCATION.get(0);
						if (locData != null) {
							if (mPckgLocCheck) {
								Preference_Manager.saveString(this,
										"PACKAGE_LAT",
										locData.LAT);
								Preference_Manager.saveString(this,
										"PACKAGE_LONG",
										locData.LONG);
								Preference_Manager.saveString(this,
										"PACKAGE_LOCNAME",
										locData.LOCNAME);
								Preference_Manager.saveString(this,
										"PACKAGE_CITYID", locData.CITYID);
							} else {
								Preference_Manager.saveString(this,
										"LOCNAME",
										locData.LOCNAME);
								Preference_Manager.saveString(this,
										"LAT", locData.LAT);
								Preference_Manager.saveString(this,
										"LONG", locData.LONG);
								Preference_Manager.saveString(this,
										"CITYID", locData.CITYID);
								Preference_Manager.saveString(this,
										"CITY", locData.CITY);
								// These shared AppController flags are set only on the normal
								// path; the package path leaves them untouched.
								AppController.getInstance().setUpdateHomeScreen(
										true);

								AppController.getInstance().setCityChanged(true);
							}
							setResult(RESULT_OK);
							finish();
							flag = true;
						}
					}
				}
				if (!flag) {
					Toast.makeText(this, getString(R.string.something_went_wrong),
							Toast.LENGTH_LONG).show();

				}
				break;
		}
	}

	/**
	 * Sends the stored city id, so city_id must already be read, as onCreate does before calling
	 * this.
	 */
	public void getSubLocations() {
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		bundle.putString("CITY", city_id);

		new RequestFlowController(this, this).requestFlow(
				IFlowController.GET_SUB_LOCATIONS, bundle);
	}

	/**
	 * Requests the current device location
	 */
	private void getLocation() {

		// One GoogleLocation is kept so that onActivityResult can pass settings results to it.
		// This activity is its listener and receives onLocationOperationStarted and
		// onLocationChanged.
		if (mGoogleLocObj == null)
			mGoogleLocObj = new GoogleLocation(this);
		mGoogleLocObj.setLocationListener(this);
		mGoogleLocObj.getLocation(false);
	}

	@Override
	public void onOperationStarted(int requestId) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.my_location_layout:
				Utils.hideSoftKeyboard(this);
				MyPermission mPermission = new MyPermission(this);
				// getLocation runs here only when checkPermission(203) returns true;
				// onRequestPermissionsResult handles request code 203 separately.
				if(mPermission.checkPermission(203)) {
					getLocation();
				}
				break;
			case R.id.skip_id:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty permissions array means the request was interrupted, so nothing is done.
		if (permissions.length == 0) {
			return;
		}
		// Only the current state of the first permission is checked again, rather than
		// grantResults.
		if (ActivityCompat.checkSelfPermission(this, permissions[0]) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 203) {
				getLocation();
			}
		}else{
			if (requestCode == 203) {
				Utils.showSettingSnackBar(this,
						mLayout, R.string.location_permission_msg);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			// location settings check
			case GoogleLocation.REQUEST_CHECK_SETTINGS:
				switch (resultCode) {
					case Activity.RESULT_OK:
						// Once the user accepts the location-settings prompt, GoogleLocation is
						// told to continue; cancelling leaves the flow stopped.
						if (mGoogleLocObj != null)
							mGoogleLocObj.onLocationSettingUpdate();
						break;
					case Activity.RESULT_CANCELED:
						break;
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// The position indexes the filtered adapter, so a tap after filtering still yields the
		// tapped item.
		SubLocation_Data data = adapter.getItem(position);
		if (data != null) {
			if (mPckgLocCheck) {
				// Values are written only when the label differs from the stored one, compared
				// case-insensitively; either way the activity finishes with RESULT_OK. Unlike the
				// user-info path, this writes neither CITY nor CITYID and sets no AppController
				// flags.
				if (!Preference_Manager.readString(this,
						"PACKAGE_LOCNAME", "")
						.equalsIgnoreCase(data.label)) {
					Preference_Manager.saveString(this,
							"PACKAGE_LAT", data.latitude);
					Preference_Manager.saveString(this,
							"PACKAGE_LONG", data.longitude);
					Preference_Manager.saveString(this,
							"PACKAGE_LOCNAME", data.label);
				}
			} else {
				if (!Preference_Manager.readString(this,
						"LOCNAME", "")
						.equalsIgnoreCase(data.label)) {
					Preference_Manager.saveString(this,
							"LOCNAME", data.label);
					Preference_Manager.saveString(this, "LAT",
							data.latitude);
					Preference_Manager.saveString(this, "LONG",
							data.longitude);
				}
			}
		}
		Utils.hideSoftKeyboard(this);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Finds the row whose label exactly equals mSelLocation through the label adapter, or clears
	 * any earlier check when there is no match. For example, with labels [A, B, C] filtered to [B,
	 * C] and saved name C, getPosition gives 1 and row 1 is checked.
	 */
	private void setSelectionInList() {
		String locname = mSelLocation;
		int position = mLocationNameAdapter.getPosition(locname);
		if (position != -1) {
			mSelectedPosition = position;
			mLocList.setItemChecked(mSelectedPosition, true);
		} else {
			if (mSelectedPosition != -1) {
				mLocList.setItemChecked(mSelectedPosition, false);
				mSelectedPosition = -1;
			}
		}
	}

	/**
	 * TextChanged Listener
	 *
	 * */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both adapters get the same query so their rows stay aligned. When the label adapter
		// finishes filtering, it notifies ChangeLocationObserver.
		adapter.getFilter().filter(s);
		mLocationNameAdapter.getFilter().filter(s);

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Re-applies the check mark whenever the label adapter reports a change, which happens after
	 * each filter pass. It does nothing when no city name is saved.
	 */
	private class ChangeLocationObserver extends
			DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();
			if (!TextUtils.isEmpty(mSelLocation))
				setSelectionInList();
		}
	}

	/**
	 * Requests the user information for the current coordinates
	 */

	private void getUserInformation() {
		// tokenid is sent empty and hs carries the device model; the response returns under
		// GET_USER_INFO.
		Bundle bundle = new Bundle();
		// Adding parameters to bundle
		bundle.putString("lat",mLatitude);
		bundle.putString("long", mLongitude);
		bundle.putString("tokenid", "");
		bundle.putString("hs", Utils.getDeviceModel());
		new RequestFlowController(this,
				this).requestFlow(IFlowController.GET_USER_INFO, bundle);
	}
	@Override
	public void onLocationChanged(Location location) {
		// The listener is removed first so that only one fix leads to a user-info request.
		if (mGoogleLocObj != null ) {
			mGoogleLocObj.removeLocationListner();
		}
		// A missing fix or a zero latitude or longitude falls back to the saved LAT and LONG, and
		// to the fixed defaults when those are absent.
		if (location == null || location.getLatitude() == 0
				|| location.getLongitude() == 0) {
			mLatitude = Preference_Manager.readString(this,
					"LAT", String.valueOf(28.632973));
			mLongitude = Preference_Manager.readString(this,
					"LONG", String.valueOf(77.219721));
		} else {
			mLatitude = String.valueOf(location.getLatitude());
			mLongitude = String.valueOf(location.getLongitude());
		}
		getUserInformation();

	}

	@Override
	public void onLocationOperationStarted() {
		// Indeterminate and not cancelable; it is dismissed when GET_USER_INFO ends.
		mProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.fetch_location), true, false);

	}
}
