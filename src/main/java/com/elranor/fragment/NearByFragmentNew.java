/*
 * Shows nearby deals for a latitude and longitude as a paged list and as map markers, switching
 * between the two views with a ViewSwitcher. Requests go through RequestFlowController, and their
 * results come back to onOperationEnded. Each page of deals is appended to mResultList, which both
 * the list adapter and the map markers read. Scrolling to the end of the list fetches the next
 * page, until a short, empty or failed page sets stopLoadingData. Filters from the first response
 * can be edited in SearchFilterScreen, and applying them resets paging, rebuilds mParams and
 * fetches again. The location icon gets a device fix, resolves it to a named location and saves it
 * to preferences, and onResume reloads the deals when the saved location name has changed.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elranor.AppController;
import com.elranor.Cashback_Deal_Detail_Activity;
import com.elranor.ChangeLocationActivity;
import com.elranor.Deal_Detail_Activity;
import com.elranor.EcommerceAnalytics;
import com.elranor.Main_Activity;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.R;
import com.elranor.UserReview_Activity;
import com.elranor.adapters.NewNearByAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.dialog.AppDialog;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.SearchResult_FilterData;
import com.elranor.model.UserData;
import com.elranor.model.User_Location_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.GoogleLocation;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that acts as its own listener for list taps, swipe refresh, request callbacks, view
 * clicks, dialog clicks, location updates, list scrolling and map info-window taps, so all of
 * these feed into the shared paging and result state below.
 */
public final class NearByFragmentNew extends Fragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IFlowUI, View.OnClickListener, AppDialog.AppDialogListener,
        GoogleLocation.ElranorLocationListener, AbsListView.OnScrollListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Holds the list view and the map view; showNext moves from the list to the map and
     * showPrevious moves back, driven by mScreen.
     */
    private ViewSwitcher mSwitcher;
    private Context mContext;
    ListView searchList;
    private NewNearByAdapter mAdapter;
    /**
     * Filter definitions shown by the filter screen; filled from the first successful response
     * only while it is empty, then replaced by whatever the filter screen applies.
     */
    private List<SearchResult_FilterData.Filters> mFiltersList;
    /**
     * Becomes true after the first page is shown, and from then on lets a failed or empty load
     * re-enable the filter button, which getData disables.
     */
    private boolean mFilterDataChecker;
    private RelativeLayout mContainer;
    /**
     * True from onOperationStarted until the deal request ends, so onScroll does not start a
     * second page while one is in flight.
     */
    private boolean isLoading;
    private RelativeLayout mSearchLayout;
    private LinearLayout mLoadDeals, mLoadMoreLayout, mErrorLayout;
    private SwipeRefreshLayout mSwipeRefresh;
    private FloatingActionButton mFilterBtn, mSwitchBtn;

    /**
     * Set when no further page should be requested: after a failure, an empty first page, a null
     * response, or a page with fewer results than page_size. getData clears it again.
     */
    private boolean stopLoadingData;
    /**
     * Page number sent with each deal request; initializeParams sets it to 1 and onScroll adds one
     * per extra page, and the value 1 decides full-screen loader and error handling.
     */
    private int mStart;
    private ProgressDialog mProgressDialog;
    /**
     * True while a location fetch and its lookup are running, so repeated taps on the location
     * icon are ignored until it is cleared.
     */
    private boolean mIsFetchLoc;
    private GoogleLocation mGoogleLocObj;
    private String mLatitude, mLongitude, mLocation;
    private TextView mLocationName, mSwipetext, mErrorView;
    private Button mRetryButton;
    private GoogleMap mGMap;
    /**
     * Maps each marker position to its index in mResultList so an info-window tap can find its
     * deal; two deals at the same coordinates share one key and the later index wins.
     */
    private HashMap<LatLng, Integer> mMarkerPosMap = new HashMap<>();
    private MapView mMapView;
    /**
     * Camera move built by setAllMarkersInOneView and applied once the map has loaded.
     */
    private CameraUpdate mCamUpdate;
    /**
     * Applied filters as key and value pairs, sent as the "filter" parcelable list on each deal
     * request; initializeParams empties it and parseFilters fills it.
     */
    private ArrayList<FilterData> mParams;
    /**
     * The single list of loaded deals, passed to the adapter and read by the map, the click
     * handlers and position lookups; it is final and only cleared or appended to.
     */
    private final List<SearchResult_FilterData.Results> mResultList = new ArrayList<>();
    /**
     * Which view is showing; stays NoScreen until the first page of results arrives, and the
     * switch button does nothing in that state.
     */
    private Screen mScreen;

    /**
     * Stores the arguments under "lat", "lng" and "from", the keys onActivityCreated reads back.
     */
    public static NearByFragmentNew newInstance(String lat, String lng, String from) {
        NearByFragmentNew mFrag = new NearByFragmentNew();
        Bundle mBundle = new Bundle();
        mBundle.putString("lat", lat);
        mBundle.putString("lng", lng);
        mBundle.putString("from", from);
        mFrag.setArguments(mBundle);
        return mFrag;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Context for requests, dialogs and preferences, and cast to Activity in
        // several places, so the fragment assumes it is attached to an Activity.
        mContext = activity;

        try {
            // Initializes the Maps SDK before the MapView is inflated and used in onCreateView;
            // any failure is only logged.
            MapsInitializer.initialize(activity);
        } catch (Exception e) {
            e.printStackTrace();
           }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View reView = inflater.inflate(R.layout.nearby_category, container, false);

        /** This is to show filter option **/
        mFilterBtn = (FloatingActionButton) reView.findViewById(R.id.filter_btn);
        mFilterBtn.setOnClickListener(this);

        reView.findViewById(R.id.loc_image_id).setOnClickListener(this);
        reView.findViewById(R.id.change_location).setOnClickListener(this);
        reView.findViewById(R.id.hide_location_input_button).setOnClickListener(this);
        mSwitchBtn = (FloatingActionButton) reView.findViewById(R.id.switch_btn);
        mSwitchBtn.setOnClickListener(this);
        mSearchLayout = (RelativeLayout) reView.findViewById(R.id.search_layout);

        mSwitcher = (ViewSwitcher) reView.findViewById(R.id.switcher);

        mMapView = (MapView) reView.findViewById(R.id.mapview);
        // MapView needs its lifecycle forwarded; this onCreate pairs with the onResume, onPause,
        // onDestroy and onLowMemory forwards further down.
        mMapView.onCreate(savedInstanceState);
        // The map arrives asynchronously, so mGMap stays null until this callback runs, and each
        // map use checks for null. Results loaded before then are not drawn until
        // setAllMarkersInOneView runs again.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGMap = googleMap;
                if (mGMap != null)
                    mGMap.setOnInfoWindowClickListener(NearByFragmentNew.this);
            }
        });
        mLocationName = (TextView) reView.findViewById(R.id.location_name_id);
        mLocationName.setOnClickListener(this);
        mLoadDeals = (LinearLayout) reView.findViewById(R.id.first_time_load);
        mLoadMoreLayout = (LinearLayout) reView.findViewById(R.id.load_more_layout);
        mErrorLayout = (LinearLayout) reView.findViewById(R.id.error_layout);

        mErrorView = (TextView) reView.findViewById(R.id.error_view);
        mRetryButton = (Button) reView.findViewById(R.id.retry_button);

        mSwipetext = (TextView) reView.findViewById(R.id.swipe_txt_id);
        mSwipeRefresh = (SwipeRefreshLayout) reView.findViewById(R.id.swiperefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        // Shows the saved location name, falling back to a fixed default name; onResume compares
        // against the same key and default to detect a change.
        mLocation = Preference_Manager.readString(getActivity(), "LOCNAME", "Connaught Place");
        mLocationName.setText(mLocation);

        searchList = (ListView) reView.findViewById(R.id.search_listview);
        // The adapter gets this fragment as its click listener, so row buttons reach onClick with
        // their list position stored in the view tag.
        mAdapter = new NewNearByAdapter(mContext, mResultList, true, this);
        searchList.setAdapter(mAdapter);
        searchList.setOnScrollListener(this);
        mContainer = (RelativeLayout) reView.findViewById(R.id.fragment_container);

        mFiltersList = new ArrayList<>();
        // Retry reloads from the first page with no filters, because initializeParams resets
        // paging and empties mParams.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryApiCall(view);
            }
        });
        return reView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads the coordinates given to newInstance; getArguments is expected to be non-null, as
        // set there.
        mLatitude = bundle.getString("lat");
        mLongitude = bundle.getString("lng");
        String strFrom = bundle.getString("from");
        // When opened with the value "Geo", the search and location bar is hidden.
        if (!TextUtils.isEmpty(strFrom) && strFrom.equals("Geo")) {
            mSearchLayout.setVisibility(View.GONE);
        }
        mIsFetchLoc = false;
        // Resets to page 1 and clears results before the first fetch.
        initializeParams();
        mScreen = Screen.NoScreen;
        getData();
    }

    /**
     * Sends a deal request for the current coordinates, page and filters. The response arrives in
     * onOperationEnded, which hides the loaders and appends or shows errors.
     */
    private void getData() {

        mErrorLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSwipetext.setVisibility(View.GONE);
        // Cleared so a refetch after a stopped list can page again.
        stopLoadingData = false;
        /** Disable Filter Button **/
        mFilterBtn.setClickable(false);
        Bundle bundle = new Bundle();
        // Coordinates go as one "lat,lng" string, for example "28.5,77.1".
        bundle.putString("latlon", mLatitude + "," + mLongitude);
        bundle.putInt("page", mStart);
        bundle.putParcelableArrayList("filter", mParams);
        new RequestFlowController(mContext, this).requestFlow(IFlowController.NEAR_BY_DEALS, bundle);
        // On page 1 the full-screen loader shows, unless a swipe refresh already shows its own
        // spinner; later pages show only the footer loader.
        if (mStart == 1) {
            mLoadMoreLayout.setVisibility(View.GONE);
            if (!mSwipeRefresh.isRefreshing()) {
                mLoadDeals.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadMoreLayout.setVisibility(View.VISIBLE);
            mLoadDeals.setVisibility(View.GONE);
        }

    }


    /**
     * When Retry Button Clicked
     *
     * @param view
     */
    public void retryApiCall(View view) {
        initializeParams();
        getData();
    }


    @Override
    public void onOperationStarted(int operationId) {
        // Only deal requests mark loading; the user info request does not affect paging.
        if (operationId == IFlowController.NEAR_BY_DEALS) {
            stopLoadingData = false;
            isLoading = true;
        }
    }

    @Override
    public void onOperationEnded(int operationId, RequestResult requestResult) {
        try {
            // Hidden at the start of every callback and shown again only by the page-1 error
            // branches below.
            mRetryButton.setVisibility(View.GONE);
            // Handles the reverse lookup started by onLocationChanged; it is skipped once the
            // Activity is finishing, so the dialog and preferences are not touched then.
            if (operationId == IFlowController.GET_USER_INFO
                    && !((Activity) mContext).isFinishing()) {
                // Clears the fetch flag even when the lookup fails, so the location icon works
                // again.
                mIsFetchLoc = false;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (requestResult != null && !requestResult.isRequestFailed()) {
                    UserData mResult = (UserData) requestResult.getRequestResponse();
                    // Only the first location entry is used; its fields are saved under the same
                    // preference keys that onCreateView and onResume read, so a changed LOCNAME
                    // triggers a reload on the next resume.
                    if (mResult != null && !mResult.LOCATION.isEmpty()) {
                        User_Location_Data user_Location_Data = mResult.LOCATION.get(0);
                        Preference_Manager.saveString(mContext, "CITY",
                                user_Location_Data.CITY);
                        Preference_Manager.saveString(mContext, "LOCNAME",
                                user_Location_Data.LOCNAME);

                        Preference_Manager.saveString(mContext, "CITYID",
                                user_Location_Data.CITYID);

                        Preference_Manager.saveString(mContext, "CITYKEY",
                                user_Location_Data.CITYKEY);

                        Preference_Manager.saveString(mContext, "LAT",
                                user_Location_Data.LAT);

                        Preference_Manager.saveString(mContext, "LONG",
                                user_Location_Data.LONG);

                        // Flags app-wide state so other screens know the home screen and city
                        // changed.
                        AppController.getInstance().setUpdateHomeScreen(true);
                        AppController.getInstance().setCityChanged(true);
                        if (mContext instanceof Main_Activity) {
                            ((Main_Activity) mContext).updateUI();
                        }

                    }
                }
            } else if (operationId == IFlowController.NEAR_BY_DEALS) {
                // Every deal response ends both the swipe spinner and the loaders, whatever its
                // outcome.
                mSwipeRefresh.setRefreshing(false);
                mLoadDeals.setVisibility(View.GONE);
                mLoadMoreLayout.setVisibility(View.GONE);

                isLoading = false;
                if (requestResult == null || requestResult.isRequestFailed()) {
                    // Errors are shown only for the first page; a failed later page just stops
                    // paging and keeps the loaded deals on screen.
                    if (mStart == 1) {

                        // Picks the message from the Volley error type: no connection, timeout,
                        // otherwise a generic failure.
                        if (requestResult != null && (requestResult.getError() instanceof NoConnectionError)) {
                            mErrorView.setText(R.string.no_connection);
                        } else if (requestResult != null && (requestResult.getError() instanceof TimeoutError)) {
                            mErrorView.setText(R.string.timeout_error);
                        } else {
                            mErrorView.setText(R.string.something_went_wrong);
                        }

                        mErrorView.setVisibility(View.VISIBLE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mRetryButton.setVisibility(View.VISIBLE);
                    }
                    stopLoadingData = true;
                    if (mFilterDataChecker) {
                        /** Enable Filter Button **/
                        mFilterBtn.setClickable(true);
                    }
                } else {
                    SearchResult_FilterData mResponse = (SearchResult_FilterData) requestResult
                            .getRequestResponse();
                    if (mResponse != null) {
                        // An empty first page shows the no-deal message; an empty later page falls
                        // to the else branch and stops paging through the page_size check.
                        if (mStart == 1 && mResponse.body.results.size() == 0) {
                            stopLoadingData = true;

                            mErrorView.setText(R.string.no_deal);
                            mErrorView.setVisibility(View.VISIBLE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                            if (mFilterDataChecker) {
                                /** Enable Filter Button **/
                                mFilterBtn.setClickable(true);
                            }

                        } else {
                            // A page shorter than page_size is taken as the last one; for example
                            // 7 results with page_size 10 sets stopLoadingData, while exactly 10
                            // allows another request.
                            if (mResponse.body.results.size() < mResponse.body.paging.page_size) {
                                stopLoadingData = true;
                            }

                            /** Removing Area Filter **/
                            Iterator<SearchResult_FilterData.Filters> result = mResponse.body.filters.listIterator();
                            while (result.hasNext()) {
                                SearchResult_FilterData.Filters filters = result.next();
                                if (filters.key.equalsIgnoreCase("area")) {
                                    result.remove();
                                }
                            }

                            // Filters are taken from the server only while the list is empty, so
                            // choices the user applied survive paging and refetches; onResume
                            // clears the list to pick up new ones.
                            if (mFiltersList.isEmpty()) {
                                mFiltersList = mResponse.body.filters;
                            }

                            // Appends rather than replaces, so the list grows page by page;
                            // initializeParams is what empties it.
                            mResultList.addAll(mResponse.body.results);

                            mFilterDataChecker = true;
                            mAdapter.setItems(mResultList);
                            mAdapter.notifyDataSetChanged();

                            // The first page with results moves the state from NoScreen to List,
                            // which enables the switch button.
                            if (mScreen == Screen.NoScreen)
                                mScreen = Screen.List;

                            /** Enable Filter Button **/
                            mFilterBtn.setClickable(true);
                            // Redraws every marker for all loaded pages, not just the new page.
                            setAllMarkersInOneView();
                        }

                    } else {
                        // A successful request with no parsed body is treated as a failure; on
                        // page 1 it also shows the swipe hint, which is what makes onRefresh fetch
                        // again.
                        stopLoadingData = true;
                        if (mStart == 1) {
                            mErrorView.setText(R.string.something_went_wrong);
                            mErrorView.setVisibility(View.VISIBLE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                            mSwipetext.setVisibility(View.VISIBLE);
                            mRetryButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the filter container at once while it slides down, and removes the filter fragment
     * only when the animation ends.
     */
    public void removeFilterView() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        mContainer.startAnimation(animation);
        mContainer.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (filterFragment != null) {
                    FragmentManager manager = getFragmentManager();
                    // The removal transaction is begun and committed here.
                    manager.beginTransaction().remove(filterFragment).commit();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only fetches while the swipe hint is visible, which happens after a null
        // first-page response; otherwise the spinner stops at once.
        if (mSwipetext.getVisibility() == View.VISIBLE) {
            getData();
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Uses the adapter's item for the tapped row and opens it with the row's deal image view.
        SearchResult_FilterData.Results mapItem = (SearchResult_FilterData.Results) adapterView.getItemAtPosition(position);
        if (mapItem != null)
            gotoNextScreen(mapItem, view.findViewById(R.id.deal_image_id));
        else
            Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // Row buttons carry their list position in the tag; views without a tag fall back to
        // position 0.
        Object tag = view.getTag();
        int mPosition = 0;
        if (tag != null)
            mPosition = (int) tag;

        switch (view.getId()) {
            case R.id.change_location:
            case R.id.location_name_id:
                Intent mLocationChangeIntent = new Intent(mContext, ChangeLocationActivity.class);
                // Opens the location picker; the new location is picked up in onResume through the
                // saved LOCNAME, since onActivityResult only handles the location settings
                // request.
                startActivityForResult(mLocationChangeIntent, 907);
                break;
            case R.id.refresh_button:
                getData();
                break;
            case R.id.filter_btn:
                mErrorLayout.setVisibility(View.GONE);
                // Gives the filter screen copies of the current filters, so edits do not change
                // mFiltersList until they are applied through onFilterChckListener.
                filterFragment = SearchFilterScreen.newInstance(1);
                filterFragment.setFilterData(cloneFilterList(mFiltersList));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, filterFragment);
                transaction.commit();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
                mContainer.startAnimation(animation);
                mContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.switch_btn:

                // Toggles only between List and Map; in NoScreen nothing happens. Map gestures are
                // enabled only while the map view is showing.
                switch (mScreen) {
                    case List:
                        // Checks Play Services before showing the map and shows the platform error
                        // dialog if they are unavailable; the switch still happens.
                        checkGooglePlayService();
                        if (mGMap != null)
                            mGMap.getUiSettings().setAllGesturesEnabled(true);
                        mSwitcher.showNext();
                        mScreen = Screen.Map;
                        mSwitchBtn.setImageResource(R.drawable.ic_listview_blue);
                        break;
                    case Map:
                        mSwitcher.showPrevious();
                        mScreen = Screen.List;
                        if (mGMap != null)
                            mGMap.getUiSettings().setAllGesturesEnabled(false);
                        mSwitchBtn.setImageResource(R.drawable.ic_mapview_blue);
                        break;
                }
                break;
            case R.id.layout1:
                // Opens the deal at the tapped row position, using the on-screen row found through
                // Utils to get its image view.
                gotoNextScreen(mResultList.get(mPosition), Utils.getViewByPosition(mPosition, searchList)
                        .findViewById(R.id.deal_image_id));
                break;
            case R.id.reviews_id:
                SearchResult_FilterData.Results nearByData = mResultList.get(mPosition);
                Intent noDealIntent = new Intent(mContext, UserReview_Activity.class);
                noDealIntent.putExtra("name", nearByData.MerchantName);
                noDealIntent.putExtra("key", nearByData.MasterMerchantId);
                // Opens reviews by master merchant id with an empty merchantId and number "1".
                noDealIntent.putExtra("merchantId", "");
                noDealIntent.putExtra("number", "1");
                startActivity(noDealIntent);
                break;
            case R.id.current_offers_id:

                // More than one live deal opens the merchant page; otherwise a deal with one of
                // the listed isclubM codes opens through gotoNextScreen.
                if (mResultList.get(mPosition).TotalDealLive > 1) {
                    gotoMerchantScreen(mResultList.get(mPosition).MasterMerchantId, mResultList.get(mPosition).eventid,
                            mResultList.get(mPosition).MerchantName);
                } else {
                    SearchResult_FilterData.Results mapItem = mResultList.get(mPosition);
                    if (mapItem.isclubM != null && (mapItem.isclubM.equalsIgnoreCase("N") || mapItem.isclubM.equalsIgnoreCase("Y")
                            || mapItem.isclubM.equalsIgnoreCase("FREE")
                            || mapItem.isclubM.equalsIgnoreCase("NONF")
                            || mapItem.isclubM.equalsIgnoreCase("EAPP"))) {
                        Intent deal_condition = new Intent(mContext, Deal_Detail_Activity.class);
                        deal_condition.putExtra("key", mapItem.eventid);
                        deal_condition.putExtra("name", mapItem.MerchantName);
                        deal_condition.putExtra("lat", mapItem.latitude);
                        deal_condition.putExtra("long", mapItem.longitude);
                        gotoNextScreen(mResultList.get(mPosition), Utils.getViewByPosition(mPosition, searchList)
                                .findViewById(R.id.deal_image_id));
                    }
                }
                break;
            case R.id.loc_image_id:
                // Ignored while a fetch is running; otherwise the location is fetched only if
                // MyPermission reports the permission granted. A request code of 203 comes back in
                // onRequestPermissionsResult.
                if (!mIsFetchLoc) {
                    if (new MyPermission((Activity) mContext).checkPermission(203))
                        getLocation();
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the first permission again instead of reading grantResults, and retries the
        // location fetch only for request 203.
        if (permissions.length > 0
                && ActivityCompat.checkSelfPermission(mContext, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 203)
                getLocation();
        }

    }

    /**
     * Builds a new list with a new Filters object for each entry, made from the original by its
     * copy constructor, so the list given to the filter screen is separate from mFiltersList.
     */
    private List<SearchResult_FilterData.Filters> cloneFilterList(List<SearchResult_FilterData.Filters> filtersList) {
        List<SearchResult_FilterData.Filters> clonedFilter = new ArrayList<>();
        for (int i = 0; i < filtersList.size(); i++) {
            clonedFilter.add(new SearchResult_FilterData.Filters(filtersList.get(i)));
        }
        return clonedFilter;
    }

    /**
     * isShown is true only when the container and all its ancestors are visible, so this is false
     * before onCreateView and while the filter view is hidden.
     */
    public boolean isFilterScreenExist() {
        if (mContainer != null) {
            return mContainer.isShown();
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the result of the location settings prompt raised by GoogleLocation: an accepted
        // prompt resumes the fetch, and a cancelled one clears the flag so the icon can be tapped
        // again.
        if (requestCode == GoogleLocation.REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                // RESULT OK, means GPS enabled.
                case Activity.RESULT_OK:
                    if (mGoogleLocObj != null)
                        mGoogleLocObj.onLocationSettingUpdate();
                    break;
                case Activity.RESULT_CANCELED:
                    mIsFetchLoc = false;
                    break;
            }
        }
    }


    /**
     * Sets the in-progress flag before starting, creates the GoogleLocation helper once and reuses
     * it, and routes its callbacks to onLocationOperationStarted and onLocationChanged.
     */
    private void getLocation() {

        mIsFetchLoc = true;

        if (mGoogleLocObj == null)
            mGoogleLocObj = new GoogleLocation((Activity) mContext);

        mGoogleLocObj.setLocationListener(this);

        mGoogleLocObj.getLocation(true);
    }


    // Get Location details from latitude and longitude
    private void getUserInformation() {
        // Sends the current coordinates for a reverse lookup; the answer is handled by the
        // GET_USER_INFO branch of onOperationEnded.
        Bundle bundle = new Bundle();
        bundle.putString("lat", String.valueOf(mLatitude));
        bundle.putString("long", String.valueOf(mLongitude));
        bundle.putString("tokenid", "");
        bundle.putString("hs", Utils.getDeviceModel());
        new RequestFlowController(mContext, this).requestFlow(IFlowController.GET_USER_INFO, bundle);
    }


    @Override
    public void onLocationChanged(Location _location) {
        // Stops updates after the first fix, so each tap gives one result.
        mGoogleLocObj.removeLocationListner();
        if (_location != null) {
            double lat = _location.getLatitude();

            // A zero latitude or longitude is treated as no fix: the saved value is used, or the
            // built-in default if none is saved. A null location uses both fallbacks.
            if (lat == 0) {
                mLatitude = Preference_Manager.readString(mContext, "LAT", String.valueOf(28.632973));
            } else {
                mLatitude = String.valueOf(lat);
            }

            double lng = _location.getLongitude();

            if (lng == 0) {
                mLongitude = Preference_Manager.readString(mContext, "LONG", String.valueOf(77.219721));
            } else {
                mLongitude = String.valueOf(lng);
            }

        } else {
            mLatitude = Preference_Manager.readString(mContext, "LAT", String.valueOf(28.632973));
            mLongitude = Preference_Manager.readString(mContext, "LONG", String.valueOf(77.219721));
        }

        // The chosen coordinates are saved before the lookup, so they persist even if the lookup
        // fails.
        Preference_Manager.saveString(mContext, "LAT", String.valueOf(mLatitude));
        Preference_Manager.saveString(mContext, "LONG", String.valueOf(mLongitude));

        getUserInformation();
    }

    @Override
    public void onLocationOperationStarted() {
        // Blocking progress dialog that cannot be cancelled; it is dismissed when the
        // GET_USER_INFO request ends.
        mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.fetch_location), true,
                false);
    }

    @Override
    public void onClick(DialogInterface dialog, int id, String tag) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Finds the deal index from the marker position recorded in setAllMarkersInOneView, then
        // opens it as a list tap would, with the matching row's image view.
        int postion = mMarkerPosMap.get(marker.getPosition());
        SearchResult_FilterData.Results mapItem = (SearchResult_FilterData.Results) mResultList.get(postion);
        if (mapItem != null)
            gotoNextScreen(mResultList.get(postion), Utils.getViewByPosition(postion, searchList)
                    .findViewById(R.id.deal_image_id));

        else
            Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();


    }

    private void gotoMerchantScreen(String mmId, String eventId, String merchantName) {
        Intent intent = new Intent(mContext, Merchant_Detail_Activity.class);
        intent.putExtra("MMID", mmId);
        intent.putExtra("eventid", eventId);
        intent.putExtra("name", merchantName);
        // SINGLE_TOP reuses the merchant screen if it is already on top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for the next page when the last visible row reaches the end; for example first 10,
        // visible 5 and total 15 gives 15 >= 15. An empty list (total 0) never triggers it.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (loadMore && totalItemCount > 0) {
            // Paging stops when the last page was reached or failed, and waits while a request is
            // in flight.
            if (!stopLoadingData && !isLoading) {
                mStart = mStart + 1;
                getData();
            }

        }

    }

    /**
     * Chooses the detail screen from the deal's isclubM code, then from its type; a deal matching
     * none of the cases opens nothing.
     */
    private void gotoNextScreen(SearchResult_FilterData.Results mapItem, View imageView) {
        Product product;

        /**
         * Condition to goto Cashback merchant or Detail screen diff
         */
        if (mapItem.isclubM != null && (mapItem.isclubM.equalsIgnoreCase("N") || mapItem.isclubM.equalsIgnoreCase("Y")
                || mapItem.isclubM.equalsIgnoreCase("FREE") || mapItem.isclubM.equalsIgnoreCase("NONF")
                || mapItem.isclubM.equalsIgnoreCase("EAPP"))) {
            Intent deal_condition = new Intent(mContext, Deal_Detail_Activity.class);
            deal_condition.putExtra("key", mapItem.eventid);
            deal_condition.putExtra("name", mapItem.MerchantName);
            deal_condition.putExtra("FROM", "nearby");
            deal_condition.putExtra("ScreenName", "nearby");
            startActivity(deal_condition);

            product = new Product()
                    .setId(mapItem.eventid)
                    .setName(mapItem.name)
                    .setBrand(Utils.removeBackSlash(mapItem.MerchantName))
                    .setPrice(Double.parseDouble(mapItem.marketing_price))
                    .setVariant(mapItem.Location)
                    .setCategory(mapItem.CatKeyNew);
            EcommerceAnalytics.setClickAction(mContext, product, "NearBy Result",
                    "AllDealsScreen");
        } else if (mapItem.isclubM != null && (mapItem.isclubM.equalsIgnoreCase("CBN") || mapItem.isclubM.equalsIgnoreCase("CBF")
                || mapItem.isclubM.equalsIgnoreCase("CBG"))) {
            Intent deal_condition = new Intent(mContext, Cashback_Deal_Detail_Activity.class);
            deal_condition.putExtra("key", mapItem.eventid);
            deal_condition.putExtra("name", mapItem.MerchantName);
            deal_condition.putExtra("position", 0);
            startActivity(deal_condition);
        } else if (mapItem.isclubM != null && (mapItem.isclubM.equalsIgnoreCase("O") || mapItem.isclubM.equalsIgnoreCase("FMCG")
                || mapItem.isclubM.equalsIgnoreCase("W")
                || mapItem.isclubM.equalsIgnoreCase("WM"))) {
            gotoMerchantScreen(mapItem.MasterMerchantId, mapItem.eventid, mapItem.MerchantName);
        } else if (mapItem.type.equals("MERINFO")) {
            gotoMerchantScreen(mapItem.MasterMerchantId, mapItem.eventid,
                    mapItem.MerchantName);
        } else if (mapItem.type.equalsIgnoreCase("REVIEW")) {
            gotoMerchantScreen(mapItem.MasterMerchantId, mapItem.eventid,
                    mapItem.MerchantName);
        }
    }


    /**
     * The filter fragment shown in fragment_container; kept so removeFilterView can remove it
     * after the slide-down animation.
     */
    SearchFilterScreen filterFragment;

    /**
     * Applies the filters returned by the filter screen. initializeParams must run before
     * parseFilters because it replaces mParams with an empty list, and running it afterwards would
     * discard the parsed filters.
     */
    public void onFilterChckListener(List<SearchResult_FilterData.Filters> filtersList) {
        this.mFiltersList = filtersList;
        removeFilterView();
        initializeParams();
        // Parse Filters
        parseFilters();

        // get data on apply btn clicked
        getData();
    }

    /**
     * Resets paging to page 1, gives mParams a new empty list, clears the shared results and the
     * map. It runs after the adapter is created in onCreateView, since it uses mAdapter without a
     * null check.
     */
    private void initializeParams() {
        mStart = 1;
        mParams = new ArrayList<>();
        if (mResultList != null) {
            mResultList.clear();
            mAdapter.setItems(mResultList);
        }
        mAdapter.notifyDataSetChanged();
        if (mGMap != null)
            mGMap.clear();
    }


    /**
     * A filter key and its joined value string, sent in the request bundle as a parcelable list.
     */
    public class FilterData implements Parcelable {
        private final String mKey;
        private final String mValue;

        FilterData(String key, String value) {
            mKey = key;
            mValue = value;
        }

        public String getKey() {
            return mKey;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes key then value; the Parcel constructor reads them back in the same order, so
            // the two must change together.
            dest.writeString(mKey);
            dest.writeString(mValue);
        }

        private FilterData(Parcel in) {
            mKey = in.readString();
            mValue = in.readString();
        }

        public final Creator<FilterData> CREATOR = new Creator<FilterData>() {
            @Override
            public FilterData createFromParcel(Parcel source) {
                return new FilterData(source);
            }

            @Override
            public FilterData[] newArray(int i) {
                return new FilterData[i];
            }
        };
    }

    /**
     * Rebuilds all markers from mResultList and prepares the camera move; it does nothing until
     * the map is ready or while there are no results.
     */
    private void setAllMarkersInOneView() {
        if (mGMap != null && mResultList != null && mResultList.size() > 0) {

            mGMap.clear();
            mMarkerPosMap.clear();
            int pos = 0;
            int mNearbyOfferSize = mResultList.size();
            SearchResult_FilterData.Results nearByData;

            // One deal centres the camera on it at zoom 12, since bounds around a single point
            // would have no area.
            if (mNearbyOfferSize == 1) {
                try {
                    nearByData = mResultList.get(0);
                    LatLng latLng =
                            new LatLng(Double.parseDouble(nearByData.latitude), Double.parseDouble(nearByData.longitude));

                    mCamUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 12.0f);
                    MarkerOptions mMarkerOption = new MarkerOptions();
                    mMarkerOption.position(latLng);
                    // The marker icon is chosen from the deal's category id, and the title is the
                    // merchant name with HTML removed.
                    mMarkerOption.icon(BitmapDescriptorFactory.fromResource(getDealMarker(nearByData.CatIdNew)));
                    mMarkerOption.title(Html.fromHtml(nearByData.MerchantName).toString());
                    mGMap.addMarker(mMarkerOption);
                    mMarkerPosMap.put(latLng, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                                    }
            } else if (mNearbyOfferSize > 1) {

                // Several deals are fitted into one bounding box with 20 pixels of padding, and
                // each marker's position is mapped to its index in the order of mResultList.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();


                for (SearchResult_FilterData.Results nearByOffer : mResultList) {

                    LatLng latLng =
                            new LatLng(Double.parseDouble(nearByOffer.latitude), Double.parseDouble(nearByOffer.longitude));
                    builder.include(latLng);

                    MarkerOptions mMarkerOption = new MarkerOptions();
                    mMarkerOption.position(latLng);
                    mMarkerOption.icon(BitmapDescriptorFactory.fromResource(getDealMarker(nearByOffer.CatIdNew)));
                    mMarkerOption.title(Html.fromHtml(nearByOffer.MerchantName).toString());
                    mGMap.addMarker(mMarkerOption);
                    mMarkerPosMap.put(latLng, pos);
                    pos++;
                }
                mCamUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 20);

            }

            // The camera moves only after the map has loaded, since bounds-based updates need the
            // map's size; the last prepared mCamUpdate is the one applied.
            mGMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mGMap.animateCamera(mCamUpdate);
                }
            });

        }


    }


    /**
     * Turns the applied filters into mParams: each filter with checked values gives its key plus
     * those value keys joined by "|". filterBuilder collects the display names of such filters but
     * is not read afterwards.
     */
    private void parseFilters() {
        StringBuilder filterBuilder = new StringBuilder();
        for (int index = 0; index < mFiltersList.size(); index++) {
            boolean areaAdded = false;
            List<SearchResult_FilterData.Values> valuesList = mFiltersList.get(index).val;
            String name = mFiltersList.get(index).key;
            // Values are sorted before scanning, and the scan stops at the first value that is not
            // both active and checked, so only the leading run of selected values after sorting
            // counts.
            Collections.sort(valuesList);
            SearchResult_FilterData.Values values;
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < valuesList.size(); j++) {
                values = valuesList.get(j);
                // Compares with the strings "true", so the flags must be exactly lowercase true.
                if (values.active.equals("true") && values.checked.equals("true")) {

                    if (!areaAdded) {
                        if (filterBuilder.length() == 0)
                            filterBuilder.append(mFiltersList.get(index).name);
                        else {
                            filterBuilder.append(", ");
                            filterBuilder.append(mFiltersList.get(index).name);
                        }
                        areaAdded = true;
                    }

                    // The separator goes before every value except index 0; for example sorted
                    // values a and b selected then c not selected gives "a|b".
                    if (j == 0) {
                        builder.append(values.key);
                    } else {
                        builder.append("|");
                        builder.append(values.key);
                    }
                } else {
                    break;
                }
            }

            // Filters with no leading selected value add nothing to mParams.
            if (builder.length() > 0) {
                mParams.add(new FilterData(name, builder.toString()));
            }
        }
    }

    /**
     * Maps a category id string to a marker drawable; ids 1, 8, 9 and 10 share one icon, 3 and 15
     * share another, 4 and 11 share another, and an empty, null or unlisted id gets the default
     * bundle marker.
     */
    private int getDealMarker(String stringCatId) {
        if (!TextUtils.isEmpty(stringCatId)) {
            if (stringCatId.equalsIgnoreCase("1") ||
                    stringCatId.equalsIgnoreCase("8") ||
                    stringCatId.equalsIgnoreCase("9") ||
                    stringCatId.equalsIgnoreCase("10")) {
                return R.drawable.balloon_beauty;
            } else if (stringCatId.equalsIgnoreCase("2")) {
                return R.drawable.balloon_health;
            } else if (stringCatId.equalsIgnoreCase("3")) {
                return R.drawable.balloon_local_service;
            } else if (stringCatId.equalsIgnoreCase("4") ||
                    stringCatId.equalsIgnoreCase("11")) {
                return R.drawable.balloon_recreation;
            } else if (stringCatId.equalsIgnoreCase("5")) {
                return R.drawable.balloon_shopping;
            } else if (stringCatId.equalsIgnoreCase("6")) {
                return R.drawable.balloon_travel;
            } else if (stringCatId.equalsIgnoreCase("7")) {
                return R.drawable.balloon_restaurant;
            } else if (stringCatId.equalsIgnoreCase("12")) {
                return R.drawable.balloon_events;
            } else if (stringCatId.equalsIgnoreCase("13")) {
                return R.drawable.balloon_astro;
            } else if (stringCatId.equalsIgnoreCase("14")) {
                return R.drawable.balloon_hotel;
            } else if (stringCatId.equalsIgnoreCase("15")) {
                return R.drawable.balloon_local_service;
            } else if (stringCatId.equalsIgnoreCase("16")) {
                return R.drawable.balloon_coupon;
            } else if (stringCatId.equalsIgnoreCase("17")) {
                return R.drawable.balloon_grocery;
            } else if (stringCatId.equalsIgnoreCase("18")) {
                return R.drawable.balloon_cc_dc;
            }
        }
        return R.drawable.balloon_marker_bundle;
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Reloads only when the saved location name differs from the one shown, such as after the
        // location picker or a device lookup saved a new one.
        if (!mLocation.equalsIgnoreCase(Preference_Manager.readString(getActivity(), "LOCNAME", "Connaught Place"))) {
            // Reads the new name and coordinates with empty defaults, shows the name, resets
            // paging and clears the filters so the next response supplies a fresh set.
            mLocation = Preference_Manager.readString(mContext, "LOCNAME", "");
            mLatitude = Preference_Manager.readString(mContext, "LAT", "");
            mLongitude = Preference_Manager.readString(mContext, "LONG", "");
            mLocationName.setText(mLocation);
            initializeParams();
            if (mFiltersList != null)
                mFiltersList.clear();
            getData();
        }

    }

    private void checkGooglePlayService() {
        // Checks Play Services availability with the application context and shows the platform's
        // resolution dialog, with request code 1, when one exists.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext.getApplicationContext());
        if (result != ConnectionResult.SUCCESS) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, (Activity) mContext, 1);
            if (errorDialog != null)
                errorDialog.show();
        }
    }

    /**
     * Tracks which view is showing: NoScreen before any results, then List or Map as the switch
     * button toggles.
     */
    private enum Screen {NoScreen, List, Map}
}
