/*
 * Shows cashback grocery offers in a grid that loads more items as the user scrolls, and starts
 * the cashback claim flow from its cashback button. getFMCGData sends a paged request through
 * RequestFlowController, and the activity gets the results through its IFlowUI callbacks.
 * onOperationStarted and onOperationEnded show or hide the progress bar and set the isLoading and
 * stopLoadingData flags, which onScroll checks before asking for the next page. Each page is
 * appended to mGroceryList, and FMCG_GridAdapter reads that list directly. The claim flow runs
 * through login, info, permission checks, camera, selection and submission screens, and
 * onActivityResult moves it from one step to the next by request code.
 */
package com.elranor;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.androidquery.AQuery;
import com.elranor.cart.CartActivity;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.FMCG_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This activity shows a grid of cashback grocery products.
 */
public final class Cashback_Grocery_Activity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, IFlowUI, AbsListView.OnScrollListener, View.OnClickListener,
        Animation.AnimationListener {

    private ProgressBar mProgressBar = null;
    /**
     * The four request codes link the claim screens in onActivityResult: info leads to camera,
     * camera to selection, selection to submission, and submission to the deals screen.
     */
    private static final int CASHBACK_INFO_REQUEST_CODE = 512;
    private static final int CASHBACK_CAMERA_REQUEST_CODE = 513;
    private static final int CASHBACK_SELECTION_REQUEST_CODE = 514;
    private static final int CASHBACK_SUBMISSION_REQUEST_CODE = 515;
    /**
     * The grid's data source; FMCG_GridAdapter reads it and each successful page is appended to
     * it, so positions in the grid are indexes into this list.
     */
    private List<FMCG_Data> mGroceryList = new ArrayList<FMCG_Data>();
    GridView mGridView;
    /**
     * Location and city come from preferences with an empty default and are sent unchanged with
     * every page request.
     */
    private String mLat;
    private String mLong;
    private String mCityId;
    /**
     * True from onOperationStarted until onOperationEnded for a GET_FMCG request; onScroll
     * requests nothing while it is set, so a page is never requested twice at once.
     */
    private boolean isLoading;

    private TextView mCartItems;
    private FrameLayout mCartIconLayout;
    private Toolbar toolbar;
    private ActionBar mActionbar;

    private FMCG_GridAdapter mAdapter;

    private TextView mErrorMsg;
    /**
     * Set when a response has no usable items, which marks the end of the list and stops further
     * scroll-triggered requests.
     */
    private boolean stopLoadingData;
    private View mLayout;

    private TextView mCashBackButton;
    private TextView mFAQ;
    private TextView mHowItWorks;

    /**
     * Remembers which link was tapped, so that onAnimationEnd knows where to go after the shared
     * scale animation finishes.
     */
    private ClickTask mClickTask;
    private Animation mScaleAnim;

    /**
     * Offset of the last page requested; onScroll raises it and a failed page rolls it back.
     */
    private int mStartNumber;
    /**
     * Page size, sent as "EN" with every request and never changed after onCreate.
     */
    private int mEndNumber;

    private enum ClickTask {
        None, FAQ, HowItWorks
    }
    ActivityOptions options;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Sets this activity's enter transition, which plays when the activity opens.
        overridePendingTransition( R.anim.abc_grow_fade_in_from_bottom,R.anim.abc_shrink_fade_out_from_bottom );
        setContentView(R.layout.cashback_grocery_fragment);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            mActionbar = getSupportActionBar();
            if (mActionbar != null) {
                mActionbar.setDisplayHomeAsUpEnabled(true);
            }
        }

        mCartIconLayout = (FrameLayout) findViewById(R.id.cart_img_layout);

        mCartIconLayout.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        mCartItems = (TextView) findViewById(R.id.count);
        // Shows or hides the cart badge from the stored count; onResume calls this again so the
        // badge is current after returning from the cart.
        setCartIcon();

        Intent callingIntent = getIntent();
        if (callingIntent != null) {
            String screenName = callingIntent.getStringExtra("name");
            if (!TextUtils.isEmpty(screenName)) {
                // The toolbar title comes from the caller's "name" extra when present; otherwise
                // the default title stays.
                mActionbar.setTitle(screenName);
            }
        }
        mLayout = (View) findViewById(R.id.main_layout);
        mErrorMsg = (TextView) findViewById(R.id.error_msg);
        mCashBackButton = (TextView) findViewById(R.id.cash_back_button);
        mFAQ = (TextView) findViewById(R.id.faqs_id);
        mHowItWorks = (TextView) findViewById(R.id.how_works_id);
        mFAQ.setOnClickListener(this);
        mHowItWorks.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.fmcg_grid);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        mAdapter = new FMCG_GridAdapter();
        mGridView.setAdapter(mAdapter);
        mCashBackButton.setOnClickListener(this);
        mClickTask = ClickTask.None;
        mLat = Preference_Manager.readString(this, "LAT", "");
        mLong = Preference_Manager.readString(this, "LONG", "");
        mCityId = Preference_Manager.readString(this, "CITYID", "");

        mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_large);
        mScaleAnim.setAnimationListener(this);

        // The first request covers offset 0 with a page of AppConstants.FMCG_LIMIT items; the
        // flags start cleared so later scrolling can load more pages.
        mStartNumber = 0;
        mEndNumber = AppConstants.FMCG_LIMIT;
        isLoading = false;
        stopLoadingData = false;
        getFMCGData(mStartNumber, mEndNumber);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Builds the request bundle for one page at offset startNumber with page size endNumber. A new
     * controller is created for each call, and the result comes back to onOperationEnded with the
     * GET_FMCG id.
     */
    private void getFMCGData(int startNumber, int endNumber) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("KG", "MA");
        dataBundle.putInt("ST", startNumber);
        dataBundle.putInt("EN", endNumber);
        dataBundle.putString("CITY", mCityId);
        dataBundle.putString("LAT", mLat);
        dataBundle.putString("LONG", mLong);
        dataBundle.putString("TYPE", "FMCG");
        dataBundle.putString("V", "23");
        dataBundle.putString("MENU", AppConstants.CASHBACK);
        RequestFlowController logicController = new RequestFlowController(this, this);
        logicController.requestFlow(IFlowController.GET_FMCG, dataBundle);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

        // The FAQ and how-it-works taps only start the animation; navigation waits until it ends.
        // With ClickTask.None no case matches, so nothing opens.
        switch (mClickTask) {
            case FAQ:
                Intent faqIntent = new Intent(this, WebView_Activity.class);
                faqIntent.putExtra("key", "http://www.shop.example/alliance/App/faqs.html");
                startActivity(faqIntent);
                break;
            case HowItWorks:
                Intent eventIntent = new Intent(Cashback_Grocery_Activity.this, Cashback_Manual_Activity.class);
                // The manual screen reads "FROM" to choose which set of slides to show.
                eventIntent.putExtra("FROM",getString(R.string.grocery_key));
                startActivity(eventIntent);
                break;
        }

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    /**
     * Runs when any flow operation starts. Only GET_FMCG requests change the paging flags.
     */
    @Override
    public void onOperationStarted(int operationId) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (operationId == IFlowController.GET_FMCG) {
            // A new request clears the end-of-list flag, and isLoading blocks further scroll
            // triggers until onOperationEnded clears it.
            stopLoadingData = false;
            isLoading = true;
        }
    }

    @Override
    public void onOperationEnded(int operationId, RequestResult operationResult) {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (operationId == IFlowController.GET_FMCG) {
            if (operationResult != null && !operationResult.isRequestFailed()) {

                FMCG_Data[] groceryDataArray = (FMCG_Data[]) operationResult.getRequestResponse();
                // A response counts as data only when its first element has a non-null EVENTID;
                // otherwise it is treated as an error or end-of-list reply.
                if (groceryDataArray != null && groceryDataArray.length > 0 && groceryDataArray[0].EVENTID != null) {
                    List<FMCG_Data> list = Arrays.asList(groceryDataArray);
                    if (list.size() > 0) {
                        if (mAdapter != null) {
                            // New items are appended after the existing ones, so earlier pages
                            // keep their grid positions.
                            mGroceryList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // The cashback button slides in, after a 500 ms delay, only after the
                            // first page has loaded.
                            if (mStartNumber == 0) {
                                new Handler().postDelayed(runnable, 500);
                            }
                        }
                    }
                } else {
                    // The server's ERROR text is shown only while the grid is empty, so a message
                    // on a later page does not replace the items already shown.
                    if (groceryDataArray != null && groceryDataArray.length > 0
                            && !TextUtils.isEmpty(groceryDataArray[0].ERROR)) {
                        if (mGroceryList.size() <= 0) {
                            mErrorMsg.setText(groceryDataArray[0].ERROR);
                        }
                    }
                    // Any response without usable data stops further paging, whether or not it
                    // carried an error text.
                    stopLoadingData = true;
                }
            } else {
                // A failed first page shows a connection or general error. A failed later page
                // instead undoes the offset step from onScroll, so the next scroll asks for the
                // same page again. With a page size of 10, a failure at offset 20 sets the offset
                // back to 10, and the next scroll requests offset 20 again.
                if (mStartNumber == 0) {
                    if (operationResult != null && operationResult.getError() instanceof NoConnectionError) {
                        mErrorMsg.setText(R.string.no_connection);
                    } else {
                        mErrorMsg.setText(R.string.something_went_wrong);
                    }
                    mErrorMsg.setVisibility(View.VISIBLE);
                } else {
                    mStartNumber = mStartNumber - mEndNumber;
                }
            }
            // Cleared on every GET_FMCG outcome, success or failure, so scrolling can start the
            // next request.
            isLoading = false;
        }
    }



    /**
     * Grid adapter backed by the activity's mGroceryList. Counts and items come straight from that
     * list, so it must be notified after the list changes.
     */
    public class FMCG_GridAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        FMCG_GridAdapter() {
            super();
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mGroceryList.size();
        }

        public Object getItem(int pos) {
            return mGroceryList.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }

        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            // Inflates a cell only when no recycled view is available, and keeps its child views
            // in a ViewHolder tag so recycled cells skip the findViewById lookups.
            if (view == null) {
                view = mInflater.inflate(R.layout.cashback_grocery_selection_item, container, false);
                holder = new ViewHolder();
                holder.cashback_txt = (TextView) view.findViewById(R.id.cashback_amount_id);
                holder.description = (TextView) view.findViewById(R.id.description);
                holder.validTime = (TextView) view.findViewById(R.id.valid_time);
                holder.productImage = (ImageView) view.findViewById(R.id.product_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (mGroceryList.size() > 0) {
                // AMOUNT is formatted with add_price_txt first, and that text is then placed into
                // rupee_cashback_status.
                holder.cashback_txt.setText(getString(R.string.rupee_cashback_status, getString(R.string.add_price_txt, mGroceryList.get(position).AMOUNT)));
                holder.description.setText(mGroceryList.get(position).DESC);
                holder.validTime.setText(mGroceryList.get(position).VALID_TILL);
                // Loads the LOGO image into the cell through AQuery, with the fade-in animation
                // applied when the image comes from the network.
                new AQuery(view).id(holder.productImage).image(mGroceryList.get(position).LOGO,
                        true,
                        true,
                        0,
                        0,
                        null,
                        AQuery.FADE_IN_NETWORK,
                        Float.MAX_VALUE);
            }
            return view;
        }

        public class ViewHolder {
            TextView cashback_txt;
            TextView description;
            ImageView productImage;
            TextView validTime;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the deal detail screen with the offer's EVENTID, INS_NAME and grid position.
        Intent eventIntent = new Intent(Cashback_Grocery_Activity.this, Cashback_Deal_Detail_Activity.class);
        eventIntent.putExtra("key", mGroceryList.get(position).EVENTID);
        eventIntent.putExtra("name", mGroceryList.get(position).INS_NAME);
        eventIntent.putExtra("position",position);
        startActivity(eventIntent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page once the end of the grid is reached
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        // totalItemCount > 0 keeps an empty grid from counting as scrolled to the end before the
        // first page arrives.
        if(loadMore && totalItemCount > 0){
            if(!stopLoadingData && !isLoading){
                // The next start moves past the previous window by mEndNumber, so with a limit
                // of 10 the starts go 0, 10, 20; mEndNumber itself is never changed and is sent
                // as-is each time.
                mStartNumber = mStartNumber + mEndNumber;
                getFMCGData(mStartNumber, mEndNumber);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 902 is the login screen started from the cashback button; a successful
        // login marks the home screen for update and goes on to the info screen.
        if (requestCode == 902 && resultCode == Activity.RESULT_OK) {
            AppController.getInstance().setUpdateHomeScreen(true);
            startActivityForResult(new Intent(Cashback_Grocery_Activity.this, Cashback_Info_Activity.class), CASHBACK_INFO_REQUEST_CODE);
        } else if (requestCode == CASHBACK_INFO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Permission 201 is checked before 202, and the camera opens only when both pass.
            // onRequestPermissionsResult handles these same codes to continue the chain.
            MyPermission permission = new MyPermission(Cashback_Grocery_Activity.this);
            if (permission.checkPermission(201)) {
                if (new MyPermission(this).checkPermission(202)) {
                    moveToCameraScreen();
                }
            }
        } else if (requestCode == CASHBACK_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) { // From camera to selection
            Intent selectionIntent = new Intent(Cashback_Grocery_Activity.this, Cashback_Selection_Activity.class);
            // Passes the captured "imagelist" extra from the camera result on to the selection
            // screen.
            selectionIntent.putExtra("imagelist", data.getSerializableExtra("imagelist"));
            startActivityForResult(selectionIntent, CASHBACK_SELECTION_REQUEST_CODE);
        } else if (requestCode == CASHBACK_SELECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK) { // From selection to submission message
            Intent messageIntent = new Intent(Cashback_Grocery_Activity.this, Cashback_Submission_Msg_Activity.class);
            startActivityForResult(messageIntent, CASHBACK_SUBMISSION_REQUEST_CODE);
        } else if (requestCode == CASHBACK_SUBMISSION_REQUEST_CODE) {
            Intent myCashbackIntent = new Intent(Cashback_Grocery_Activity.this, My_Deals_Activity.class);
            myCashbackIntent.putExtra("key", getString(R.string.my_cashback_txt));
            startActivity(myCashbackIntent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array ends the method here, before permissions[0] is read.
        if (permissions.length == 0) {
            return;
        }
        // Checks the current status of the first permission, not grantResults. A granted 201 goes
        // on to check 202, and a granted 202 opens the camera.
        if (ActivityCompat.checkSelfPermission(Cashback_Grocery_Activity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 201:
                    MyPermission permission = new MyPermission(this);
                    if (permission.checkPermission(202)) {
                        moveToCameraScreen();
                    }
                    break;
                case 202:
                    moveToCameraScreen();
                    break;
            }
        } else {
            // On denial, a snackbar on mLayout shows the camera message for 201 or the storage
            // message for 202.
            switch (requestCode) {
                case 201:
                    Utils.showSettingSnackBar(Cashback_Grocery_Activity.this, mLayout, R.string.camera_permission_msg);
                    break;
                case 202:
                    Utils.showSettingSnackBar(Cashback_Grocery_Activity.this, mLayout, R.string.storage_permission_msg);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.cash_back_button:
                // Users without a stored user_id go to login first; onActivityResult then
                // continues to the info screen when login returns RESULT_OK.
                String userId = Preference_Manager.readString(Cashback_Grocery_Activity.this, "user_id", "");
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(Cashback_Grocery_Activity.this, LoginActivity.class);
                    startActivityForResult(intent, 902);
                } else {
                    Intent intent = new Intent(Cashback_Grocery_Activity.this, Cashback_Info_Activity.class);
                    startActivityForResult(intent, CASHBACK_INFO_REQUEST_CODE);
                }
                break;
            case R.id.cart_img_layout:
                Intent cartIntent = new Intent(Cashback_Grocery_Activity.this, CartActivity.class);
                startActivity(cartIntent);
                break;
            case R.id.faqs_id:
                mClickTask = ClickTask.FAQ;
                mFAQ.startAnimation(mScaleAnim);
                break;
            case R.id.how_works_id:
                mClickTask = ClickTask.HowItWorks;
                mHowItWorks.startAnimation(mScaleAnim);
                break;
            case R.id.search_btn:
                Intent searchIntent = new Intent(Cashback_Grocery_Activity.this, SearchResultScreen.class);
                searchIntent.putExtra("type", 0);
                startActivity(searchIntent);
                break;
        }

    }

    /**
     * Shows the cashback button and plays a slide-up animation with an overshoot interpolator;
     * onOperationEnded posts it only after the first page loads.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCashBackButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(Cashback_Grocery_Activity.this,R.anim.slide_up);
            animation.setInterpolator(Cashback_Grocery_Activity.this,android.R.anim.overshoot_interpolator);
            mCashBackButton.startAnimation(animation);
        }
    };

    /**
     * Starts the camera screen for a result, so onActivityResult can pass the captured images on
     * to the selection step.
     */
    private void moveToCameraScreen(){
        Intent cameraIntent = new Intent(Cashback_Grocery_Activity.this, Camera_Preview_Activity.class);
        startActivityForResult(cameraIntent, CASHBACK_CAMERA_REQUEST_CODE);
    }

    /**
     * Shows the cart icon with the stored item count, or hides it when the cart is empty.
     */
    private void setCartIcon() {
        int count = Preference_Manager.readInt(Cashback_Grocery_Activity.this, "CART_COUNTS", 0);
        if (count > 0) {
            mCartIconLayout.setVisibility(View.VISIBLE);
            mCartItems.setText(String.valueOf(count));
        } else {
            mCartIconLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        setCartIcon();
    }


}
