/*
 * Lets the user pick a city from a server list or from the device's current location. On create it
 * sends request 16; the reply fills one adapter of City objects shown in the list and a parallel
 * adapter of names used only to find and check the saved city's row. Typing filters both adapters,
 * and an observer on the name adapter re-applies the check after each filter. Tapping a row stores
 * that city in preferences and returns RESULT_OK. Tapping the location card checks permission 203,
 * gets a fix through GoogleLocation and sends request 1; the returned location is saved and the
 * result carries "data" = "gps".
 */
package com.elranor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.elranor.model.City;
import com.elranor.model.UserData;
import com.elranor.model.User_Location_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.GoogleLocation;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

public class ChangeCityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, IFlowUI, TextWatcher, GoogleLocation.ElranorLocationListener {

    /**
     * Kept as a field so the "splash" styling later in onCreate can reach it; it stays null when
     * the layout has no toolbar.
     */
    ActionBar bar;
    private ProgressBar cityListProgress;
    private ListView cityList;
    private LinearLayout mErrorLayout;
    private TextView mErrorView;
    private EditText sText;
    private String mLatitude;
    private String mLongitude;
    private ArrayAdapter<City> adapter;
    private GoogleLocation mGoogleLocObj;
    private ProgressDialog mProgressDialog;
    private ArrayAdapter<String> mCityNameAdapter;
    /**
     * -1 means no row is checked; otherwise it is the row setSelectionInList checked, kept so that
     * row can be unchecked when the saved city drops out of the filtered list.
     */
    private int mSelectedPosition;
    /**
     * Read once from the "CITY" preference in onCreate and used as the name to find in
     * mCityNameAdapter.
     */
    private String mSelCity;
    private View mLayout;
    private TextView mTitleCenterView;
    String mFrom;
    private CardView mCurrentLocCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_city);

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle("");
        mLayout = findViewById(R.id.main_layout);
        mCurrentLocCard = (CardView) findViewById(R.id.select_city_card);
        mCurrentLocCard.setOnClickListener(this);
        mTitleCenterView = (TextView) findViewById(R.id.title_large);
        cityList = (ListView) findViewById(R.id.view_citylist);
        cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cityListProgress = (ProgressBar) findViewById(R.id.progress);
        sText = (EditText) findViewById(R.id.search_text_city);
        mSelCity = Preference_Manager.readString(this, "CITY", "");
        mSelectedPosition = -1;
        cityList.setTextFilterEnabled(true);
        cityList.setOnItemClickListener(this);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorView = (TextView) findViewById(R.id.error_view);
        // The list request is sent whatever the FROM extra is; only the toolbar styling below
        // depends on it.
        getCityList();
        mTitleCenterView.setText(R.string.select_city_title);

        mFrom = getIntent().getStringExtra("FROM");

        // Written as a constant-first equals so a missing FROM extra (null) simply skips the
        // styling.
        if ("splash".equals(mFrom)) {
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mTitleCenterView.setLayoutParams(layoutParams);
            mTitleCenterView.setTextColor(Color.parseColor("#000000"));

            if (bar != null) {
                bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ededed")));
                bar.setDisplayHomeAsUpEnabled(false);
            }


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.hideSoftKeyboard(this);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onOperationStarted(int requestID) {

    }

    @Override
    public void onOperationEnded(int requestID, RequestResult requestResult) {
        boolean isRecordExist = false;
        switch (requestID) {
            case IFlowController.GET_CITY_LIST:
                // The list spinner is hidden for both success and failure.
                cityListProgress.setVisibility(View.INVISIBLE);
                if (requestResult != null && !requestResult.isRequestFailed()) {
                    City[] cities = (City[]) requestResult.getRequestResponse();
                    if (cities != null) {
                        // Both adapters are built from the same array: adapter feeds the ListView,
                        // while mCityNameAdapter holds only CITY_NAME strings for getPosition
                        // lookups and is not attached to any view.
                        adapter = new ArrayAdapter<City>(this,
                                android.R.layout.simple_list_item_activated_1, cities);
                        mCityNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
                        for (City city : cities) {
                            mCityNameAdapter.add(city.CITY_NAME);
                        }
                        // Filtering mCityNameAdapter fires this observer, which re-runs
                        // setSelectionInList against the filtered names.
                        mCityNameAdapter.registerDataSetObserver(new ChangeCityObserver());
                        cityList.setAdapter(adapter);
                        // The watcher is added only once both adapters exist, because
                        // onTextChanged filters both of them; after a failed load none is added,
                        // so typing does nothing.
                        sText.addTextChangedListener(this);
                        setSelectionInList();

                    }
                } else {
                    // The message depends on the Volley error type; a null result or any other
                    // error gets the generic text.
                    if (requestResult != null && requestResult.getError() instanceof NoConnectionError)
                        mErrorView.setText(R.string.no_connection);
                    else if (requestResult != null && requestResult.getError() instanceof TimeoutError)
                        mErrorView.setText(R.string.timeout_error);
                    else
                        mErrorView.setText(R.string.something_went_wrong);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.VISIBLE);
                }

                break;

            case IFlowController.GET_USER_INFO:
                // Closes the dialog opened in onLocationOperationStarted before the reply is
                // checked.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (requestResult != null && !requestResult.isRequestFailed()) {
                    UserData userData = (UserData) requestResult.getRequestResponse();
                    if (userData != null) {
                        // Only the first LOCATION entry is used; its fields overwrite the same
                        // preference keys a list selection writes, except CITYKEY.
                        User_Location_Data location_data = !userData.LOCATION.isEmpty() ? userData.LOCATION.get(0) : null;
                        if (location_data != null) {
                            isRecordExist = true;
                            Preference_Manager.saveString(this, "LOCNAME", location_data.LOCNAME);
                            Preference_Manager.saveString(this, "LAT", location_data.LAT);
                            Preference_Manager.saveString(this, "LONG", location_data.LONG);
                            Preference_Manager.saveString(this, "CITYID", location_data.CITYID);
                            Preference_Manager.saveString(this, "CITY", location_data.CITY);
                            // Both AppController flags are set before finishing, so they are in
                            // place when the calling screen resumes.
                            AppController.getInstance().setUpdateHomeScreen(true);
                            AppController.getInstance().setCityChanged(true);
                            Utils.hideSoftKeyboard(this);
                            Intent intent = new Intent();
                            // The "gps" extra sets this result apart from a list pick, which
                            // returns RESULT_OK with no intent.
                            intent.putExtra("data", "gps");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }

                // Any failed step above (failed request, null data or null first location) ends
                // here with a toast and the screen kept open.
                if (!isRecordExist) {
                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }


    @Override
    public void onRefresh() {

    }


    /**
     * Reuses one GoogleLocation. The listener is set again on every call because onLocationChanged
     * removes it after each fix.
     */
    private void getLocation() {
        if (mGoogleLocObj == null) {
            mGoogleLocObj = new GoogleLocation(this);
        }
        mGoogleLocObj.setLocationListener(this);
        mGoogleLocObj.getLocation(false);
    }

    /**
     * API call to get the city list
     */
    private void getCityList() {
        Bundle params = new Bundle();
        RequestFlowController requestFlowController = new RequestFlowController(this, this);
        requestFlowController.requestFlow(IFlowController.GET_CITY_LIST, params);
    }


    /**
     * Reads mLatitude and mLongitude, so it must run after onLocationChanged has set them; tokenid
     * is always sent empty and hs carries the device model.
     */
    private void getUserInformation() {
        Bundle params = new Bundle();
        params.putString("lat", mLatitude);
        params.putString("long", mLongitude);
        params.putString("tokenid", "");
        params.putString("hs", Utils.getDeviceModel());
        RequestFlowController requestFlowController = new RequestFlowController(this, this);
        requestFlowController.requestFlow(IFlowController.GET_USER_INFO, params);
    }

    @Override
    public void onLocationOperationStarted() {
        // Not cancelable, so it stays until request 1 ends and the dialog is dismissed in
        // onOperationEnded.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.fetch_location), true, false);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing the listener first means one fix leads to exactly one user-information request.
        if (mGoogleLocObj != null)
            mGoogleLocObj.removeLocationListner();
        // A zero latitude or longitude is treated as no fix. For example, (0.0, 77.2) falls to the
        // saved LAT/LONG preferences, and to the fixed default pair if none are saved.
        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            mLatitude = String.valueOf(location.getLatitude());
            mLongitude = String.valueOf(location.getLongitude());
        } else {
            mLatitude = Preference_Manager.readString(this, "LAT", String.valueOf(28.632973));
            mLongitude = Preference_Manager.readString(this, "LONG", String.valueOf(77.219721));
        }
        getUserInformation();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // After filtering, the adapter's positions follow the filtered rows, so the position of
        // the tapped row gives the city that is displayed.
        City city = adapter.getItem(position);
        if (city != null) {

            // Preferences are written only when the CITYID differs, compared without case. Tapping
            // the current city saves nothing but still returns RESULT_OK. LONG is taken from the
            // City field LOG.
            if (!Preference_Manager.readString(this, "CITYID", "").equalsIgnoreCase(city.CITYID)) {
                Preference_Manager.saveString(this, "CITY", city.CITY_NAME);
                Preference_Manager.saveString(this, "CITYKEY", city.CITY_KEY);
                Preference_Manager.saveString(this, "LAT", city.LAT);
                Preference_Manager.saveString(this, "LONG", city.LOG);
                Preference_Manager.saveString(this, "CITYID", city.CITYID);
                Preference_Manager.saveString(this, "LOCNAME", city.LOCATION);

            }
        }
        Utils.hideSoftKeyboard(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Both adapters get the same text so the observer on mCityNameAdapter can re-sync the
        // checked row with the displayed list.
        adapter.getFilter().filter(charSequence);
        mCityNameAdapter.getFilter().filter(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Finds mSelCity in the current (possibly filtered) name list. For example, with names [A, B]
     * and saved city B, getPosition returns 1 and row 1 is checked. If a filter removes B, it
     * returns -1 and the previously checked row is cleared. This works only while both adapters
     * hold the cities in the same order.
     */
    private void setSelectionInList() {
        int selectedPosition = mCityNameAdapter.getPosition(mSelCity);
        if (selectedPosition != -1) {
            mSelectedPosition = selectedPosition;
            cityList.setItemChecked(mSelectedPosition, true);
        } else if (mSelectedPosition != -1) {
            cityList.setItemChecked(mSelectedPosition, false);
            mSelectedPosition = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the current-location card is handled; list rows go through onItemClick.
        if (v == mCurrentLocCard) {
            Utils.hideSoftKeyboard(this);
            MyPermission myPermission = new MyPermission(this);
            // If checkPermission(203) returns true, the location is fetched now; otherwise the
            // flow continues in onRequestPermissionsResult with the same code.
            if (myPermission.checkPermission(203))
                getLocation();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the array decides the outcome, and code 203 is the only one
        // acted on.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 203) {
                getLocation();
            }
        } else {
            if (requestCode == 203)
                Utils.showSettingSnackBar(this, mLayout, R.string.location_permission_msg);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On RESULT_OK GoogleLocation is told the location setting changed so it can continue
            // its request; a cancel does nothing here.
            case GoogleLocation.REQUEST_CHECK_SETTINGS:
                switch (resultCode) {

                    case RESULT_OK:
                        if (mGoogleLocObj != null) {
                            mGoogleLocObj.onLocationSettingUpdate();
                        }
                        break;
                    case RESULT_CANCELED:
                        //user not enabled the location
                        break;
                }
                break;
        }

    }

    /**
     * Runs after every filter pass on mCityNameAdapter. With no saved city, it never checks a row.
     */
    private class ChangeCityObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            if (!TextUtils.isEmpty(mSelCity)) {
                setSelectionInList();
            }
        }
    }
}
