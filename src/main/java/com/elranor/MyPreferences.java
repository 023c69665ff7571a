/*
 * Lets a logged-in user view and update category preferences. onCreate reads the stored user_id;
 * if it is empty the login screen is started for a result, and this screen loads only after that
 * returns RESULT_OK, otherwise it finishes. Loading sends operation 27 through
 * RequestFlowController; onOperationEnded splits the returned categories into headers, items and
 * brands, hands headers and items to the single pager fragment, then slides in the update button.
 * Pressing that button sends operation 28 with the ids of the items the fragment reports as
 * selected, and a success message from the response is shown in a dialog.
 */
package com.elranor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.fragment.MyPreferenceFragment;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.MyPreferenceData;
import com.elranor.model.PreferenceItem;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;

public class MyPreferences extends AppCompatActivity implements IFlowUI, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the login screen's result.
     */
    public static final int LOGIN_REQUEST_CODE = 401;
    MyFragmentStatePagerAdapter mAdapter;
    ViewPager mPager;
    TextView mErrorView;
    ProgressDialog mProgressDialog;
    Button mUpdateBtn;
    MyPreferenceData[] mData;
    /**
     * mHeaders holds one entry per category with QID below 1000, mItems the items of those
     * categories, and mBrands the items of categories at 1000 and above.
     */
    ArrayList<PreferenceItem> mHeaders;
    ArrayList<PreferenceItem> mItems;
    ArrayList<PreferenceItem> mBrands;
    String mUserId;
    /**
     * Used for loading; setPreferenceData replaces it with a fresh controller before each update.
     */
    RequestFlowController mController;
    private Button mRetryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypreference_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        mRetryButton = (Button) findViewById(R.id.retry_button);
        mErrorView = (TextView) findViewById(R.id.error_view);
        mAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);
        mUpdateBtn = (Button) findViewById(R.id.update_btn);
        mUpdateBtn.setOnClickListener(this);
        mUserId = Preference_Manager.readString(MyPreferences.this, "user_id", "");
        mController = new RequestFlowController(MyPreferences.this, MyPreferences.this);
        mHeaders = new ArrayList<PreferenceItem>();
        mItems = new ArrayList<PreferenceItem>();
        mBrands = new ArrayList<PreferenceItem>();
        // The dialog cannot be cancelled by back or an outside touch, so the screen stays blocked
        // until onOperationEnded dismisses it.
        mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);


        // With no stored user id no request is made here; loading waits for a successful login in
        // onActivityResult.
        if (TextUtils.isEmpty(mUserId)) {
            Intent intent = new Intent(MyPreferences.this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } else {
            getPreferenceData();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user id is read again from preferences before loading, and the home screen is
        // flagged for update. Any other outcome, such as a cancelled login or another request
        // code, closes this screen.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            mUserId = Preference_Manager.readString(MyPreferences.this, "user_id", "");
            getPreferenceData();
            AppController.getInstance().setUpdateHomeScreen(true);
        } else {
            finish();
        }
    }

    /**
     * Sends KG and USERID as operation 27; the dialog stays up until the matching callback.
     */
    private void getPreferenceData() {
        mProgressDialog.show();
        Bundle data = new Bundle();
        data.putString("KG", "MA");
        data.putString("USERID", mUserId);
        mController.requestFlow(IFlowController.GET_PREFERENCES, data);
    }

    /**
     * Sends operation 28 with the user id, an MD5 of AppConstants.App_MD5_KEY as KEY, and the
     * selection string from getSelectedPreferenceIds; the dialog is dismissed in onOperationEnded.
     */
    public void setPreferenceData() {
        mProgressDialog.show();
        Bundle data = new Bundle();
        data.putString("KG", "MA");
        data.putString("USERID", mUserId);
        data.putString("KEY", Utils.getMD5(AppConstants.App_MD5_KEY));
        data.putString("IDS", getSelectedPreferenceIds());
        mController = new RequestFlowController(MyPreferences.this, MyPreferences.this);
        mController.requestFlow(IFlowController.SET_PREFERENCES, data);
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
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Has the shape of a click handler taking a View and simply repeats the operation 27 load.
     */
    public void retryApiCall(View v) {
        getPreferenceData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onOperationStarted(int operationId) {

    }

    @Override
    public void onOperationEnded(int operationId, RequestResult requestResult) {
        // On every callback the retry button and error view are hidden and the dialog dismissed
        // before either operation's result is looked at; they reappear only when a load fails.
        mRetryButton.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mProgressDialog.dismiss();
        switch (operationId) {
            case IFlowController.GET_PREFERENCES: {
                if (requestResult != null && !requestResult.isRequestFailed()) {
                    MyPreferenceData[] result = (MyPreferenceData[]) requestResult.getRequestResponse();
                    mData = result;
                    // For each category a header records its QID, question text and item count, so
                    // the fragment knows how many items follow each header.
                    for (int index = 0; index < result.length; index++) {
                        PreferenceItem header = new PreferenceItem();
                        header.QID = result[index].CATEGORY.QID;
                        header.QUES = result[index].CATEGORY.QUES;
                        final int count = result[index].ITEMS.size();
                        header.Count = count;

                        // Categories with QID of 1000 and above are brands
                        if (result[index].CATEGORY.QID < 1000)
                            mHeaders.add(header);

                        // Each item is stamped with its category QID so getSelectedPreferenceIds
                        // can pair it with ANSID, and a STATUS of SELECTED in any letter case
                        // marks it as selected. For example, a category with QID 1000 and two
                        // items adds no header and two entries to mBrands.
                        for (int j = 0; j < count; j++) {
                            PreferenceItem item = result[index].ITEMS.get(j);
                            item.QID = result[index].CATEGORY.QID;
                            if (item.STATUS.equalsIgnoreCase("SELECTED"))
                                item.SELECTED = true;
                            if (result[index].CATEGORY.QID < 1000)
                                mItems.add(item);
                            else
                                mBrands.add(item);
                        }
                    }
                    ((MyPreferenceFragment) mAdapter.getItem(0)).setData(mHeaders, mItems);
                    // The update button is revealed half a second after the fragment receives its
                    // data, through the runnable below.
                    new Handler().postDelayed(runnable, 500);
                } else {
                    if (requestResult != null && requestResult.getError() instanceof NoConnectionError) {
                        mErrorView.setText(R.string.no_connection);
                    } else if (requestResult != null && requestResult.getError() instanceof TimeoutError) {
                        mErrorView.setText(R.string.timeout_error);
                    } else {
                        mErrorView.setText(R.string.something_went_wrong);
                    }
                    mErrorView.setVisibility(View.VISIBLE);
                    mRetryButton.setVisibility(View.VISIBLE);
                }
            }
            break;
            case IFlowController.SET_PREFERENCES:
                // Only a successful request whose first entry has a non-empty SUCCESS shows a
                // dialog; its OK button only closes it, and other outcomes of operation 28 show
                // nothing.
                if (requestResult != null && !requestResult.isRequestFailed()) {
                    STATUS_Data[] result = (STATUS_Data[]) requestResult.getRequestResponse();
                    if (result != null && result.length > 0 && !TextUtils.isEmpty(result[0].SUCCESS)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyPreferences.this);
                        builder.setMessage(result[0].SUCCESS)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();
                    }
                }
                break;
        }
    }

    /**
     * Joins every selected item from the fragment's data as QID|ANSID followed by a comma, e.g.
     * QID 3 with ANSID 12 and QID 5 with ANSID 7 give "3|12,5|7,", keeping the trailing comma.
     * With nothing selected the result is an empty string.
     */
    private String getSelectedPreferenceIds() {
        StringBuffer buffer = new StringBuffer();
        MyPreferenceFragment fragment = (MyPreferenceFragment) mAdapter.getItem(0);
        for (PreferenceItem item : fragment.getData()) {
            if (item.SELECTED) {
                buffer.append(item.QID).append("|").append(item.ANSID).append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Makes the update button visible and plays slide_up with an overshoot interpolator, so the
     * button slides in and slightly overshoots.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mUpdateBtn.setVisibility(View.VISIBLE);
            Animation slide = AnimationUtils.loadAnimation(MyPreferences.this, R.anim.slide_up);
            slide.setInterpolator(AnimationUtils.loadInterpolator(MyPreferences.this, android.R.anim.overshoot_interpolator));
            mUpdateBtn.startAnimation(slide);
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Only the update button is routed here; any other view is ignored.
        if (v.getId() == R.id.update_btn) {
            setPreferenceData();
        }
    }

    /**
     * Single-page adapter whose only page is the fragment the pager actually shows, so
     * getItem(0) always returns the same instance that setData fills and getSelectedPreferenceIds
     * reads. Any other position returns null, but getCount limits the pager to position 0.
     */
    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        MyPreferenceFragment mCategoriesFragment;

        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
            mCategoriesFragment = MyPreferenceFragment.getInstance();
        }

        @Override
        public Fragment getItem(int item) {
            switch (item) {
                case 0:
                    return mCategoriesFragment;

            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mCategoriesFragment = (MyPreferenceFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat its page as changed whenever
            // notifyDataSetChanged is called, so the page is rebuilt.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Categories";
            }
            return "";
        }
    }
}
