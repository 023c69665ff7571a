/*
 * Shows a paged grid of cashback grocery items, lets the user pick items and quantities, and then
 * claims cashback for the picked total. onCreate reads the intent extras, binds an adapter to
 * groceryList and requests the first page. Later pages are requested from onScroll when the grid
 * reaches its end, and onOperationEnded appends each page to the same list. Item, counter and tick
 * clicks change each item's selection, quantity and amount and keep totalSum in step. The claim
 * button sends the selection, and a successful reply starts ImageUploadService with the returned
 * id and ends the activity with RESULT_OK.
 */
package com.elranor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.data.ImageUploadService;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.FMCG_Data;
import com.elranor.model.STATUS_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to select grocery items from a grid and claim cashback against them.
 */
public final class Cashback_Selection_Activity extends Activity implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener, IFlowUI, AdapterView.OnItemClickListener, View.OnClickListener {

    private RequestFlowController mRequestFlowController;
    private int mLastFirstVisibleItem;
    TextView mErrorMsg;
    GridView mGridView;

    /**
     * Location and city are read again from preferences on every page request, so each page uses
     * the current stored values.
     */
    String city_id = "";
    String mLat = "";
    String mLng = "";
    /**
     * Offset of the most recently requested page. It advances by endNumber per page and steps back
     * when a later page fails.
     */
    public int startingNumber = 0;
    public int endNumber = AppConstants.FMCG_LIMIT;
    /**
     * Set when a page comes back empty, without an EVENTID or with an error, which halts scroll
     * paging. onOperationStarted resets it to false at the start of each fetch or claim.
     */
    public boolean stopLoadingData = false;
    /**
     * True from the start of a fetch or claim until a fetch ends, so onScroll cannot fire a second
     * page request while one is pending.
     */
    public boolean isLoading = false;
    FMCG_GridAdapter mAdapter;
    ProgressBar mProgressBar;
    ProgressDialog mProgressDialog;
    /**
     * The one list behind the grid. Pages are appended in arrival order, and the positions from
     * onItemClick and from view tags index straight into it.
     */
    List<FMCG_Data> groceryList = new ArrayList<FMCG_Data>();
    Button mCashBackButton;
    /**
     * Sum of TOTAL_AMOUNT over the selected items. Each click handler adjusts it by a difference
     * instead of recomputing it, so every path that changes an amount must also adjust this value.
     */
    private int totalSum = 0;
    private int selectedPosition = -1;
    /**
     * Image paths taken from the intent and forwarded unchanged to the upload service after a
     * successful claim.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Sent with every page request. When it is non-empty, the first item of the first page starts
     * out selected.
     */
    private String eventId;
    ImageView demoImage;
    String userId = "";
    /**
     * Filled from the claim response's SUCCESS field and passed to the upload service.
     */
    String cashbackId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_selection_activity);
        demoImage = (ImageView) findViewById(R.id.demo_image);
        Intent data = getIntent();
        selectedPosition = data.getIntExtra("position", -1);
        imageList = (ArrayList<String>) data.getSerializableExtra("imagelist");
        eventId = data.getStringExtra("eventid");
        mErrorMsg = (TextView) findViewById(R.id.error_msg);
        mCashBackButton = (Button) findViewById(R.id.cash_back_button);
        mGridView = (GridView) findViewById(R.id.fmcg_grid);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The adapter holds groceryList itself, so items appended later appear after a
        // notifyDataSetChanged call.
        mAdapter = new FMCG_GridAdapter(groceryList, this);
        mGridView.setAdapter(mAdapter);
        mCashBackButton.setVisibility(View.VISIBLE);
        mCashBackButton.setOnClickListener(this);
        // The first page is requested before userId is read. That order works because userId is
        // only needed when a claim is sent.
        getFMCGData(startingNumber, endNumber);
        setCashbackButtonText();
        userId = Preference_Manager.readString(this, "user_id", "");
    }

    /**
     * Requests a page of cashback grocery items for the current city and location.
     */
    public void getFMCGData(int startIndex, int endIndex) {
        // Location values come from preferences, and an empty string is sent when a key was never
        // stored.
        mLat = Preference_Manager.readString(this, "LAT", "");
        mLng = Preference_Manager.readString(this, "LONG", "");
        city_id = Preference_Manager.readString(this, "CITYID", "");
        Bundle mReqData = new Bundle();
        mReqData.putString("KG", "MA");
        mReqData.putInt("ST", startIndex);
        mReqData.putInt("EN", endIndex);
        mReqData.putString("CITY", city_id);
        mReqData.putString("LAT", mLat);
        mReqData.putString("LONG", mLng);
        mReqData.putString("TYPE", "FMCG");
        mReqData.putString("MENU", AppConstants.CASHBACK);
        mReqData.putString("V", "23");
        mReqData.putString("EVENTID", eventId);
        // A new controller is built for each request, with this activity given as both arguments.
        // The result is handled in onOperationEnded according to the api id.
        new RequestFlowController(this, this).requestFlow(IFlowController.GET_FMCG, mReqData);
    }

    /**
     * Sends the selected items as an events string, with totalSum as claim_amount. Both values
     * come from groceryList, so they agree as long as totalSum is kept in step.
     */
    public void claimCashbackDealsData() {
        Bundle mReqData = new Bundle();
        mReqData.putString("userid", userId);
        mReqData.putString("events", getEventsData());
        mReqData.putString("orderid", "");
        mReqData.putString("voucher_number", "");
        mReqData.putString("masterorderid", "");
        mReqData.putString("claim_amount", String.valueOf(totalSum));
        mReqData.putString("cashback_type", "CBG");
        mReqData.putString("claim_mode", "APP");
        new RequestFlowController(this, this).requestFlow(IFlowController.CLAIM_CASHBACK, mReqData);
    }

    /**
     * Builds one "EVENTID:MER_ID:quantity:amount|" entry per selected item, keeping the trailing
     * bar. For example, a selected item with quantity 2 and AMOUNT 20 yields "e:m:2:40|". The
     * result is an empty string when nothing is selected.
     */
    public String getEventsData() {
        StringBuilder returnValue = new StringBuilder();
        if (groceryList != null && groceryList.size() > 0) {
            for (FMCG_Data fmcgData : groceryList) {
                if (fmcgData.selection == 1) {
                    returnValue.append(fmcgData.EVENTID);
                    returnValue.append(":");
                    returnValue.append(fmcgData.MER_ID);
                    returnValue.append(":");
                    returnValue.append(fmcgData.TOTAL_QUANTITY);
                    returnValue.append(":");
                    returnValue.append(fmcgData.TOTAL_AMOUNT);
                    returnValue.append("|");
                }
            }
        }
        return returnValue.toString();
    }

    /**
     * Relies on onOperationStarted having created the dialog for the current request.
     */
    private void dismissProgress() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onOperationStarted(int apiId) {
        // A new dialog is built for each operation. It cannot be cancelled, so the user waits
        // until the reply arrives.
        mProgressDialog = new ProgressDialog(Cashback_Selection_Activity.this, R.style.MyThemeText);
        mProgressDialog.setMessage(getText(R.string.please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only while the activity is not finishing, since showing a dialog on
        // a finishing activity can fail.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
        switch (apiId) {
        case IFlowController.GET_FMCG:
        case IFlowController.CLAIM_CASHBACK:
            stopLoadingData = false;
            isLoading = true;
            break;
        }
    }

    @Override
    public void onOperationEnded(int apiId, RequestResult mInfo) {
        switch (apiId) {
        case IFlowController.GET_FMCG:
            dismissProgress();
            if (mInfo != null) {
                if (!mInfo.isRequestFailed()) {
                    // The fetch response is expected to be an FMCG_Data array.
                    FMCG_Data[] responseArr = (FMCG_Data[]) mInfo.getRequestResponse();
                    // A first element with a null EVENTID is treated as an error or end-of-data
                    // record, not as items.
                    if (responseArr != null && responseArr.length > 0 && responseArr[0].EVENTID != null) {

                        List<FMCG_Data> fMCGList = Arrays.asList(responseArr);
                        if (fMCGList != null && !fMCGList.isEmpty() && fMCGList.size() > 0 && mAdapter != null) {
                            groceryList.addAll(fMCGList);
                            // Preselection runs only for the first page, and it happens before the
                            // adapter is notified so the first draw already shows the selected
                            // overlay.
                            if (startingNumber == 0) {
                                setSelectedPositionInGrid();
                            }
                            mAdapter.setData(groceryList);
                            mAdapter.notifyDataSetChanged();

                        }
                    } else {
                        // The server error text is shown only when nothing has loaded yet, so a
                        // failing later page does not cover items that are already visible.
                        if (responseArr != null && responseArr.length > 0 && !TextUtils.isEmpty(responseArr[0].ERROR)
                                && groceryList.size() <= 0) {
                            mErrorMsg.setText(responseArr[0].ERROR);
                        }
                        stopLoadingData = true;
                    }
                }
            }
            // A failed later page steps the start back, and this is cleared even when mInfo is
            // null or the request failed, so a later scroll can retry the page.
            if ((mInfo == null || mInfo.isRequestFailed()) && startingNumber > 0) {
                startingNumber -= endNumber;
            }
            isLoading = false;
            break;
        // The claim counts as successful only when the response's SUCCESS field is non-null.
        // Otherwise the activity stays open and the user can press the button again.
        case IFlowController.CLAIM_CASHBACK:
            dismissProgress();
            if (mInfo != null) {
                if (!mInfo.isRequestFailed()) {
                    STATUS_Data responseArr = (STATUS_Data) mInfo.getRequestResponse();
                    if (responseArr != null && responseArr.SUCCESS != null) {
                        // cashbackId has to be set before the upload service starts, because the
                        // service intent reads it.
                        cashbackId = responseArr.SUCCESS;
                        startImageUploadService(imageList);
                        dismissProgress();
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }
                }
            }
            break;
        }
    }

    /**
     * Selects an unselected item with a quantity of one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on items that are already selected are ignored, and those items change only
        // through their counter and tick buttons. For example, with AMOUNT 25 the item gets
        // quantity 1 and TOTAL_AMOUNT 25, and totalSum rises by 25.
        if (groceryList.get(position).selection == 0) {
            groceryList.get(position).selection = 1;
            groceryList.get(position).TOTAL_QUANTITY = 1;
            groceryList.get(position).TOTAL_AMOUNT = groceryList.get(position).AMOUNT;
            totalSum = totalSum + groceryList.get(position).TOTAL_AMOUNT;
            setCashbackButtonText();
            // Changing selection changes the item's view type, and notifying the adapter rebinds
            // the cell with the overlay layout.
            mAdapter.setData(groceryList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mLastFirstVisibleItem = firstVisibleItem;
        // True once the last visible cell reaches the last loaded item.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

        if (loadMore) {
            // An empty grid does not trigger paging. The first page comes from onCreate instead.
            if (totalItemCount > 0) {

                if (!stopLoadingData) {
                    if (!isLoading && !stopLoadingData) {
                        // Pages follow one another by moving startingNumber past the previous
                        // page, while endNumber stays at the page size and goes to the request
                        // unchanged. With a page size of 10 the starts run 0, 10, 20. endNumber is
                        // therefore passed as a count and not as an end index.
                        startingNumber = startingNumber + endNumber;
                        getFMCGData(startingNumber, endNumber);
                    }
                }
            }
        }
    }

    /**
     * Draws each item with one of two layouts chosen by its selection flag. Overlay cells send
     * their button clicks to the activity's onClick.
     */
    public class FMCG_GridAdapter extends BaseAdapter {
        public List<FMCG_Data> populatedData;
        LayoutInflater inflater;

        FMCG_GridAdapter(List<FMCG_Data> data, Context context) {
            this.populatedData = data;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        public void setData(List<FMCG_Data> groceryList) {
            this.populatedData = groceryList;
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
        public int getItemViewType(int position) {
            // The selection flag is used directly as the view type, so it must stay 0 or 1 to fit
            // the count of 2 below.
            return populatedData.get(position).selection;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            ViewHolder holder = null;
            // A holder is built for the inflated layout. Recycled views are only handed back for
            // the same type, so the tagged holder has the fields that type needs.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.cashback_grocery_selection_item, null);
                    holder.cashback_txt = (TextView) convertView.findViewById(R.id.cashback_amount_id);
                    holder.description = (TextView) convertView.findViewById(R.id.description);
                    holder.validTime = (TextView) convertView.findViewById(R.id.valid_time);
                    holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
                    holder.selectionRoundImage = (ImageView) convertView.findViewById(R.id.selection_image);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.cashback_grocery_selected_overlay_item, null);
                    holder.tickView = (ImageView) convertView.findViewById(R.id.tick_image);
                    holder.cashbackTextOverlay = (TextView) convertView.findViewById(R.id.cashback_amount_overlay_id);
                    holder.descriptionOverlay = (TextView) convertView.findViewById(R.id.descriptionOverlay);
                    holder.validTimeOverlay = (TextView) convertView.findViewById(R.id.valid_timeOverlay);
                    holder.mItemCounter = (TextView) convertView.findViewById(R.id.quantity_counter_txt);
                    holder.mIncrement = (ImageView) convertView.findViewById(R.id.increment_id);
                    holder.mDecrement = (ImageView) convertView.findViewById(R.id.decrement_id);
                    break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (type) {
            case 0:
                if (populatedData != null) {
                    holder.selectionRoundImage.setVisibility(View.VISIBLE);
                    holder.cashback_txt.setText(getString(R.string.rupee_cashback_status,
                            getString(R.string.add_price_txt, populatedData.get(position).AMOUNT)));
                    holder.description.setText(populatedData.get(position).DESC);
                    holder.validTime.setText(populatedData.get(position).VALID_TILL);
                    // AQuery loads the item's LOGO into the image with memory and file caching and
                    // fades it in when it comes from the network.
                    AQuery aQuery = new AQuery(convertView);
                    aQuery.id(holder.productImage).image(populatedData.get(position).LOGO, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK,
                            Float.MAX_VALUE);
                }
                break;
            case 1:
                holder.cashbackTextOverlay.setText(getString(R.string.rupee_cashback_status,
                        getString(R.string.add_price_txt, populatedData.get(position).AMOUNT)));
                holder.descriptionOverlay.setText(populatedData.get(position).DESC);
                holder.validTimeOverlay.setText(populatedData.get(position).VALID_TILL);
                holder.mItemCounter.setText(String.valueOf(populatedData.get(position).TOTAL_QUANTITY));
                // Positions are reset on each bind because a recycled cell may have shown another
                // item before.
                setClickListeners(holder.mIncrement, position);
                setClickListeners(holder.mDecrement, position);
                setClickListeners(holder.tickView, position);
                // Increment stays disabled after the item reaches its QTY limit, until a decrement
                // or deselection turns it back on.
                holder.mIncrement.setEnabled(populatedData.get(position).enableIncrement);
                break;
            }
            return convertView;
        }

        public void setClickListeners(View mClickableView, int pos) {
            mClickableView.setOnClickListener(Cashback_Selection_Activity.this);
            // The tag holds the item position as an Integer, which onClick casts back to find the
            // item.
            mClickableView.setTag(pos);
        }

        public class ViewHolder {
            TextView cashback_txt;
            ImageView selectionRoundImage;
            TextView description;
            TextView validTime;
            ImageView productImage;
            TextView cashbackTextOverlay;
            TextView descriptionOverlay;
            TextView validTimeOverlay;
            ImageView tickView;
            RelativeLayout mParentView;
            RelativeLayout mParentView2;
            TextView mItemCounter;
            ImageView mIncrement;
            ImageView mDecrement;
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the claim button and the counter and tick buttons of every overlay
        // cell, and tells them apart by view id.
        switch (v.getId()) {
        case R.id.cash_back_button:
            if (totalSum == 0) {
                Toast.makeText(this, R.string.choose_item, Toast.LENGTH_LONG).show();
                return;
            }
            claimCashbackDealsData();
            break;
        case R.id.increment_id:
            int position = (Integer) v.getTag();
            // QTY is the upper bound for quantity. For example, with QTY 3 a quantity of 2 becomes
            // 3 and TOTAL_AMOUNT becomes 3 × AMOUNT. A further press takes the else branch, which
            // disables the button and shows the limit toast.
            if (groceryList.get(position).QTY > groceryList.get(position).TOTAL_QUANTITY) {
                groceryList.get(position).TOTAL_QUANTITY = groceryList.get(position).TOTAL_QUANTITY + 1;
                groceryList.get(position).TOTAL_AMOUNT = groceryList.get(position).TOTAL_QUANTITY
                        * groceryList.get(position).AMOUNT;
                // totalSum rises by one AMOUNT, which matches the change in this item's
                // TOTAL_AMOUNT.
                totalSum = totalSum + groceryList.get(position).AMOUNT;
                setCashbackButtonText();
                mAdapter.setData(groceryList);
                mAdapter.notifyDataSetChanged();
            } else {
                groceryList.get(position).enableIncrement = false;
                mAdapter.setData(groceryList);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(this, getString(R.string.cashback_item_full_msg, groceryList.get(position).QTY),
                        Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.decrement_id:
            position = (Integer) v.getTag();
            // Above one the quantity drops by one. At one, a decrement deselects the item and
            // subtracts its full TOTAL_AMOUNT.
            if (groceryList.get(position).TOTAL_QUANTITY > 1) {
                groceryList.get(position).TOTAL_QUANTITY = groceryList.get(position).TOTAL_QUANTITY - 1;
                groceryList.get(position).TOTAL_AMOUNT = groceryList.get(position).TOTAL_QUANTITY
                        * groceryList.get(position).AMOUNT;
                totalSum = totalSum - groceryList.get(position).AMOUNT;
                setCashbackButtonText();
                groceryList.get(position).enableIncrement = true;
                mAdapter.setData(groceryList);
                mAdapter.notifyDataSetChanged();
            } else {
                groceryList.get(position).selection = 0;
                totalSum = totalSum - groceryList.get(position).TOTAL_AMOUNT;
                // TOTAL_AMOUNT keeps its old value, but the item is unselected, so getEventsData
                // skips it. onItemClick sets the amount again if the item is picked later.
                groceryList.get(position).TOTAL_QUANTITY = 0;
                setCashbackButtonText();
                groceryList.get(position).enableIncrement = true;
                mAdapter.setData(groceryList);
                mAdapter.notifyDataSetChanged();
            }
            break;
        // The tick deselects the item at any quantity. For example, quantity 3 with AMOUNT 20
        // takes 60 off totalSum.
        case R.id.tick_image:
            position = (Integer) v.getTag();
            groceryList.get(position).selection = 0;
            totalSum = totalSum - groceryList.get(position).TOTAL_AMOUNT;
            groceryList.get(position).TOTAL_QUANTITY = 0;
            setCashbackButtonText();
            groceryList.get(position).enableIncrement = true;
            mAdapter.setData(groceryList);
            mAdapter.notifyDataSetChanged();
            break;
        }
    }

    public void setCashbackButtonText() {
        // The background level is 0 when nothing is selected and 1 otherwise, which lets a
        // level-based background drawable show the two states.
        if (totalSum == 0) {
            mCashBackButton.setText(getString(R.string.claim_cashback_zero_amt_txt));
            mCashBackButton.getBackground().setLevel(0);
        } else {
            mCashBackButton.getBackground().setLevel(1);
            mCashBackButton.setText(getString(R.string.claim_cashback_amt_txt, String.valueOf(totalSum)));
        }
    }

    /**
     * When an eventId was passed in, the item at index 0 is selected with quantity one and its
     * amount is added to totalSum. The adapter refresh is left to the caller.
     */
    public void setSelectedPositionInGrid() {
        if (groceryList.size() > 0 && !TextUtils.isEmpty(eventId)) {
            groceryList.get(0).selection = 1;
            groceryList.get(0).TOTAL_QUANTITY = 1;
            groceryList.get(0).TOTAL_AMOUNT = groceryList.get(0).AMOUNT;
            totalSum = totalSum + groceryList.get(0).TOTAL_AMOUNT;
            setCashbackButtonText();
        }
    }

    /**
     * This runs only after a successful claim, so the bundle carries the cashbackid from the
     * response together with userid and the image list.
     */
    public void startImageUploadService(ArrayList<String> images) {
        Intent intent = new Intent(Cashback_Selection_Activity.this, ImageUploadService.class);
        intent.putExtra("IMAGES", images);
        Bundle finalBundle = new Bundle();
        finalBundle.putString("KG", "MA");
        finalBundle.putString("userid", userId);
        finalBundle.putString("cashbackid", cashbackId);
        intent.putExtra("DATA", finalBundle);
        startService(intent);
    }
}
