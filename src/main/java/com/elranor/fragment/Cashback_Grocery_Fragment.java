/*
 * Shows a paged grid of grocery cashback deals and runs a photo-based cashback claim flow.
 * onActivityCreated reads location and city from preferences and asks RequestFlowController for
 * the first window of items. The controller answers through onOperationStarted and
 * onOperationEnded, which append each page to groceryList, the same list the adapter draws from.
 * onScroll requests the next window when the end of the grid comes into view, guarded by isLoading
 * and stopLoadingData. The cashback button starts a chain of info, camera, selection and
 * submission screens, gated on permission codes 201 and 202.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.Camera_Preview_Activity;
import com.elranor.Cashback_Deal_Detail_Activity;
import com.elranor.Cashback_Info_Activity;
import com.elranor.Cashback_Selection_Activity;
import com.elranor.Cashback_Submission_Msg_Activity;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.interfaces.bottomTabHandler;
import com.elranor.model.FMCG_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.MyPermission;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Cashback_Grocery_Fragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IFlowUI, AbsListView.OnScrollListener, View.OnClickListener {

    GridView mGridView;
    FMCG_GridAdapter mAdapter;
    Activity act;
    ProgressBar mProgressBar;
    String city_id = "";
    String mLat = "";
    String mLng = "";
    /**
     * Current request window, sent as ST and EN. onScroll moves it forward, and onOperationEnded
     * moves it back when a request fails.
     */
    public int startingNumber = 0;
    public int endNumber = AppConstants.FMCG_LIMIT;
    /**
     * Window in use before the last advance. It is kept so a failed request can restore it and the
     * next scroll asks for the same range again.
     */
    private int mPrevStartingNumber = 0;
    private int mPrevEndNumber = AppConstants.FMCG_LIMIT;
    /**
     * isLoading is true from onOperationStarted until onOperationEnded, which blocks overlapping
     * page requests. stopLoadingData is set once the server returns no usable items, and it stops
     * further paging until another request starts.
     */
    public boolean stopLoadingData = false, isLoading = false;
    /**
     * Backing list for the adapter. Pages are appended, never replaced, so a grid position is also
     * an index into this list.
     */
    List<FMCG_Data> groceryList = new ArrayList<>();
    TextView mErrorMsg;
    public bottomTabHandler mTabVisibilityHandler;
    Button mCashBackButton;
    private View mLayout;
    private RequestFlowController mRequestFlowController;
    /**
     * Request codes for startActivityForResult on the parent fragment, so each result reaches that
     * parent first. The three results chain the info, camera and selection steps in that order.
     */
    private static final int CASHBACK_INFO_REQUEST_CODE = 512;
    private static final int CASHBACK_CAMERA_REQUEST_CODE = 513;
    private static final int CASHBACK_SELECTION_REQUEST_CODE = 514;
    private int mLastFirstVisibleItem;

    public static Cashback_Grocery_Fragment newInstance() {
        return new Cashback_Grocery_Fragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act is set in onAttach, which runs before onCreate, so the controller receives the host
        // activity rather than null.
        mRequestFlowController = new RequestFlowController(act, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cashback_grocery_fragment, container, false);
        mLayout = rootView.findViewById(R.id.main_layout);
        mErrorMsg = (TextView) rootView.findViewById(R.id.error_msg);
        mCashBackButton = (Button) rootView.findViewById(R.id.cash_back_button);
        mGridView = (GridView) rootView.findViewById(R.id.fmcg_grid);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        // The adapter is handed groceryList itself, so later addAll calls on that list are what
        // the grid shows after notifyDataSetChanged.
        mAdapter = new FMCG_GridAdapter(groceryList, act);
        mGridView.setAdapter(mAdapter);
        mCashBackButton.setVisibility(View.VISIBLE);
        mCashBackButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each value defaults to an empty string when nothing is stored. They must be read before
        // the first request, because getFMCGData copies them into the bundle.
        mLat = Preference_Manager.readString(act, "LAT", "");
        mLng = Preference_Manager.readString(act, "LONG", "");
        city_id = Preference_Manager.readString(act, "CITYID", "");
        getFMCGData(startingNumber, endNumber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Puts the given window and the stored location into a bundle and hands it to the controller
     * under GET_FMCG. The data arrives later through onOperationEnded, not as a return value. The
     * parameters shadow the fields of the same name, so callers pass the fields explicitly.
     */
    public void getFMCGData(int startingNumber, int endNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("KG", "MA");
        bundle.putInt("ST", startingNumber);
        bundle.putInt("EN", endNumber);
        bundle.putString("CITY", city_id);
        bundle.putString("LAT", mLat);
        bundle.putString("LONG", mLng);
        bundle.putString("TYPE", "FMCG");
        bundle.putString("MENU", AppConstants.CASHBACK);
        mRequestFlowController.requestFlow(IFlowController.GET_FMCG, bundle);
    }

    @Override
    public void onOperationStarted(int requestId) {
        // The progress bar reacts to any request id, but only GET_FMCG changes the paging flags.
        // The null check covers a callback that arrives before onCreateView has run.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (requestId == IFlowController.GET_FMCG) {
            stopLoadingData = false;
            isLoading = true;
        }


    }

    @Override
    public void onOperationEnded(int requestId, RequestResult result) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (requestId == IFlowController.GET_FMCG) {
            if (result != null && !result.isRequestFailed()) {
                FMCG_Data[] fmcgObject = (FMCG_Data[]) result.getRequestResponse();
                // A response counts as a page only when its first element carries an EVENTID. Any
                // other response is taken as the end of the list.
                if (fmcgObject != null && fmcgObject.length > 0 && fmcgObject[0].EVENTID != null) {
                    List<FMCG_Data> fmcgList = (List) Arrays.asList(fmcgObject);
                    if (fmcgList != null && !fmcgList.isEmpty() && fmcgList.size() > 0) {
                        if (mAdapter != null) {
                            // New items are appended. setData hands the adapter the same list
                            // again, and notifyDataSetChanged redraws the grid.
                            groceryList.addAll(fmcgList);
                            mAdapter.setData(groceryList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The server's ERROR text is shown only while nothing has been loaded, so an
                    // error on a later page leaves the existing grid alone.
                    if (fmcgObject != null && fmcgObject.length > 0 && !(TextUtils.isEmpty(fmcgObject[0].ERROR)) && groceryList.size() <= 0) {
                        mErrorMsg.setText(fmcgObject[0].ERROR);
                    }
                    stopLoadingData = true;
                }
            } else {
                // A failed or missing result restores the window from before the last scroll.
                // stopLoadingData was cleared in onOperationStarted and stays false, so the next
                // scroll to the end retries the same range.
                startingNumber = mPrevStartingNumber;
                endNumber = mPrevEndNumber;
            }
            // Cleared on every GET_FMCG outcome, so another scroll can request again.
            isLoading = false;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes groceryList directly. This holds because the adapter shows that same
        // list in the same order.
        Intent intent = new Intent(getActivity(), Cashback_Deal_Detail_Activity.class);
        intent.putExtra("key", groceryList.get(position).EVENTID);
        intent.putExtra("name", groceryList.get(position).INS_NAME);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastFirstVisibleItem = firstVisibleItem;

        // True when the last visible cell reaches the last item. For example, with 8 items and
        // cells 4 to 7 on screen, 4 + 4 >= 8.
        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount;

        // totalItemCount > 0 keeps an empty grid from paging. onScroll fires many times during one
        // fling, and isLoading limits that to a single request.
        if (loadMore && totalItemCount > 0 && !stopLoadingData && !isLoading) {
            if (!stopLoadingData) {
                mPrevStartingNumber = startingNumber;
                mPrevEndNumber = endNumber;
                // Each new start is the previous end, and the end then moves by FMCG_LIMIT + 1.
                // With a limit of 10, the windows go 0–10, then 10–21, then 21–32.
                startingNumber = endNumber;
                endNumber = startingNumber + (AppConstants.FMCG_LIMIT + 1);
                getFMCGData(startingNumber, endNumber);
            }
        }
    }

    /**
     * Adapter over the fragment's grocery list. It inflates fmcg_item cells and recycles them
     * through a ViewHolder stored as the view tag.
     */
    public class FMCG_GridAdapter extends BaseAdapter {

        public List<FMCG_Data> populatedData;
        LayoutInflater inflater;

        FMCG_GridAdapter(List<FMCG_Data> listData, Context context) {
            populatedData = listData;
            // The inflater is taken from the fragment's act, so the adapter must be built after
            // onAttach.
            inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<FMCG_Data> populatedData) {
            this.populatedData = populatedData;
        }

        @Override
        public int getCount() {

            return populatedData.size();
        }

        @Override
        public Object getItem(int position) {
            return populatedData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new cells are inflated and given a holder. Recycled cells reuse their holder,
            // so findViewById runs once per cell view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fmcg_item, null);
                holder = new ViewHolder();

                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.validTime = (TextView) convertView.findViewById(R.id.valid_time);
                holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (populatedData == null) {
                return convertView;
            }

            holder.description.setText(populatedData.get(position).DESC);
            holder.validTime.setText(populatedData.get(position).VALID_TILL);
            AQuery aq = new AQuery(convertView);
            // AQuery loads LOGO into the image view with memory and file caching on. The image
            // fades in only when it is fetched from the network.
            aq.id(holder.productImage).image(populatedData.get(position).LOGO, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);


            return convertView;
        }

        public class ViewHolder {
            TextView description;
            ImageView productImage;
            TextView validTime;

        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the info screen is accepted, the flow goes straight to the camera only when both
        // permission checks for 201 and 202 return true. Otherwise nothing happens here, and
        // onRequestPermissionsResult, which handles the same two codes, is the other path to the
        // camera.
        if (requestCode == CASHBACK_INFO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && new MyPermission(act).checkPermission(201)
                    && new MyPermission(act).checkPermission(202)) {
                moveToCameraScreen();
            }
        }

        if (requestCode == CASHBACK_CAMERA_REQUEST_CODE) {
            // data must be non-null on success, because its imagelist extra is passed unchanged to
            // the selection screen.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(act, Cashback_Selection_Activity.class);
                intent.putExtra("imagelist", data.getSerializableExtra("imagelist"));
                getParentFragment().startActivityForResult(intent, CASHBACK_SELECTION_REQUEST_CODE);
            }
        }

        if (requestCode == CASHBACK_SELECTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The final step is started without a request code, so the chain ends here.
                startActivity(new Intent(act, Cashback_Submission_Msg_Activity.class));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array returns early. Only permissions[0] is checked, so each
        // request code stands for a single permission.
        if (permissions.length == 0) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(act, permissions[0]) ==
                PackageManager.PERMISSION_GRANTED) {
            // When 201 is granted, the flow continues only if 202 also checks true. When 202 is
            // granted, it goes straight to the camera.
            switch (requestCode) {
                case 201:
                    if (new MyPermission(act).checkPermission(202)) {
                        moveToCameraScreen();
                    }
                    break;
                case 202:
                    moveToCameraScreen();
                    break;
            }
        } else {
            // On denial, a snackbar on mLayout shows a settings message chosen by request code:
            // camera text for 201 and storage text for 202.
            switch (requestCode) {
                case 201:
                    Utils.showSettingSnackBar(act, mLayout, R.string.camera_permission_msg);
                    break;
                case 202:
                    Utils.showSettingSnackBar(act, mLayout, R.string.storage_permission_msg);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Starts the claim chain. The request goes through the parent fragment, so the info result
        // is tracked under that fragment.
        if (v == mCashBackButton) {
            Intent intent = new Intent(act, Cashback_Info_Activity.class);
            getParentFragment().startActivityForResult(intent, CASHBACK_INFO_REQUEST_CODE);
        }
    }

    /**
     * Shared camera step, reached from both the info result and the permission callback.
     */
    private void moveToCameraScreen() {
        Intent intent = new Intent(act, Camera_Preview_Activity.class);
        getParentFragment().startActivityForResult(intent, CASHBACK_CAMERA_REQUEST_CODE);
    }

}
