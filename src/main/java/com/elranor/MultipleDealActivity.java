/*
 * Loads the deals for a geofence and notification id passed in the launching intent, lists them,
 * and opens a detail screen for the deal the user taps. onCreate wires the views and the inner
 * adapter, then getData shows the progress bar and asks RequestFlowController for operation 60.
 * The controller reports back through onOperationEnded, which stores the returned array in
 * mDealsList and either shows an error text or refreshes the adapter. The adapter and onItemClick
 * both read mDealsList by position, so the list stays empty until that callback has stored an
 * array.
 */
package com.elranor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Deals_List_Data;
import com.elranor.request.helper.RequestResult;

public class MultipleDealActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IFlowUI {


    private ListView mList;
    /**
     * Response array shared by the adapter and the click handler; it stays null until the first
     * successful operation 60 callback, and getCount treats null as no rows.
     */
    private Deals_List_Data[] mDealsList;
    private TextView mErrorView;
    /**
     * Taken from the plot_geofence_id and plot_notification_id extras and sent unchanged as
     * GEOFENCEID and NOTIFICATIONID; a missing extra leaves the field null and it is still put
     * into the bundle.
     */
    private String mGeofenceId;
    private String mNotificationId;
    private ProgressBar mProgressBar;
    private MultipleDealAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_offer_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        mList = (ListView) findViewById(R.id.listview);
        mErrorView = (TextView) findViewById(R.id.error);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mAdapter = new MultipleDealAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        mGeofenceId = getIntent().getStringExtra("plot_geofence_id");
        mNotificationId = getIntent().getStringExtra("plot_notification_id");
        String label = getIntent().getStringExtra("plot_label");
        // The title changes only when a non-empty plot_label was passed, by formatting it into
        // deals_around; otherwise the activity keeps its default title.
        if (!TextUtils.isEmpty(label)) {
            setTitle(getString(R.string.deals_around, label));
        }
        // The request runs once per onCreate; nothing else in this class calls getData again.
        getData();
    }


    /**
     * Shows the progress bar before the request; it is hidden again only when onOperationEnded
     * receives operation 60. A new controller is built per call, with this activity as both
     * context and callback, so the result comes back to this class.
     */
    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("GEOFENCEID", mGeofenceId);
        bundle.putString("NOTIFICATIONID", mNotificationId);
        RequestFlowController controller = new RequestFlowController(this, this);
        controller.requestFlow(IFlowController.GET_MULTIPLE_DEAL, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row position indexes mDealsList directly, because the adapter binds row n from
        // mDealsList[n] and uses the position as the item id.
        Deals_List_Data lData = mDealsList[position];

        // ISCLUBM chooses the screen: N, Y, FREE and NONF open Deal_Detail_Activity; CBN, CBF and
        // CBG open Cashback_Deal_Detail_Activity with position 0; O, FMCG and W open the merchant
        // screen. A null or any other value matches no branch, so the tap does nothing.
        if (lData.ISCLUBM != null) {
            if (lData.ISCLUBM.equals("N") || lData.ISCLUBM.equals("Y")
                    || lData.ISCLUBM.equals("FREE") || lData.ISCLUBM.equals("NONF")) {
                Intent lIntent = new Intent(this,
                        Deal_Detail_Activity.class);
                // Both detail screens get EVENT under "key" and MER_NAME under "name".
                lIntent.putExtra("key", lData.EVENT);
                lIntent.putExtra("name", lData.MER_NAME);
                startActivity(lIntent);
            } else if (lData.ISCLUBM.equals("CBN") || lData.ISCLUBM.equals("CBF") || lData.ISCLUBM.equals("CBG")) {
                Intent lIntent = new Intent(this,
                        Cashback_Deal_Detail_Activity.class);
                lIntent.putExtra("key", lData.EVENT);
                lIntent.putExtra("name", lData.MER_NAME);
                lIntent.putExtra("position", 0);
                startActivity(lIntent);
            } else if (lData.ISCLUBM.equals("O") || lData.ISCLUBM.equals("FMCG") || lData.ISCLUBM.equals("W")) {
                gotoMerchantScreen(lData.MMID, lData.EVENT, lData.MER_NAME);
            }
        }

    }

    @Override
    public void onOperationStarted(int operationId) {

    }

    @Override
    public void onOperationEnded(int operationId, RequestResult requestResult) {
        // Only operation 60 is handled here; the progress bar is hidden on every outcome before
        // the result is examined.
        if (operationId == IFlowController.GET_MULTIPLE_DEAL) {
            mProgressBar.setVisibility(View.GONE);
            if (requestResult != null && !requestResult.isRequestFailed()) {
                mDealsList = (Deals_List_Data[]) requestResult.getRequestResponse();
                if (mDealsList != null && mDealsList.length > 0) {
                    // A non-empty ERROR in the first entry is treated as a message for the whole
                    // response: when the first entry's ERROR is set, the text is shown and the
                    // list is left empty.
                    if (!TextUtils.isEmpty(mDealsList[0].ERROR)) {
                        mErrorView.setText(mDealsList[0].ERROR);
                        mErrorView.setVisibility(View.VISIBLE);
                        mDealsList = null;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A successful request that returns a null or zero-length array shows the
                    // generic error text.
                    mErrorView.setText(R.string.something_went_wrong);
                    mErrorView.setVisibility(View.VISIBLE);
                }
            } else {
                // The failure text depends on the Volley error type: NoConnectionError and
                // TimeoutError get their own strings; any other error, or a null result, gets the
                // generic one.
                if (requestResult != null && requestResult.getError() instanceof NoConnectionError) {
                    mErrorView.setText(R.string.no_connection);
                } else if (requestResult != null && requestResult.getError() instanceof TimeoutError) {
                    mErrorView.setText(R.string.timeout_error);
                } else {
                    mErrorView.setText(R.string.something_went_wrong);
                }
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow just finishes, returning to whatever started this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Binds mDealsList to deal_list_item rows, reusing recycled rows through ViewHolder tags.
     */
    private class MultipleDealAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MultipleDealAdapter() {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.deal_list_item, parent, false);
                // Creates a ViewHolder and store references to the children
                // views
                // we want to bind data to.
                holder.imgView = (ImageView) convertView.findViewById(R.id.deal_image_id);
                holder.merchant = (TextView) convertView.findViewById(R.id.deal_heading_id);
                holder.location = (TextView) convertView.findViewById(R.id.deal_distance_id);
                holder.detail = (TextView) convertView.findViewById(R.id.deal_detail_id);
                holder.price = (TextView) convertView.findViewById(R.id.deal_price_id);
                holder.distance = (TextView) convertView.findViewById(R.id.deal_distance2_id);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }
            // A new AQuery wraps each bound row; the image call loads IMG_URL into imgView, with
            // the two true flags turning on AQuery's memory and file caches.
            AQuery listAQ = new AQuery(convertView);
            Deals_List_Data lData = mDealsList[position];
            listAQ.id(holder.imgView).image(lData.IMG_URL,
                    true, true, 0, 0, null, AQuery.FADE_IN_NETWORK,
                    Float.MAX_VALUE);
            holder.merchant.setText(lData.MER_NAME);

            holder.location.setText(lData.LOCATION);
            holder.detail.setText(lData.DEAL_HEADING);
            holder.distance.setText(lData.DISTANCE);

            // A GRAND_TOTAL of exactly 0 shows the free-coupon text; any other value is rounded to
            // a whole number and formatted into add_price_txt, e.g. 149.5 becomes "150".
            if (lData.GRAND_TOTAL == 0) {
                holder.price.setText(R.string.free_coupon_txt);
            } else {
                holder.price.setText(getString(R.string.add_price_txt, String.valueOf(Math.round(lData.GRAND_TOTAL))));
            }
            return convertView;
        }

        /**
         * The number of items in the list is determined by the number of
         * deals in our array.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            // Reports no rows until onOperationEnded stores an array, which keeps the ListView
            // empty while the request runs.
            if (mDealsList == null) return 0;
            return mDealsList.length;
        }

        /**
         * Returns the deal at the given position.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return mDealsList[position];
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }


        public class ViewHolder {
            public ImageView imgView;
            public TextView merchant;
            public TextView location;
            public TextView distance;
            public TextView detail;
            public TextView price;
        }
    }

    /**
     * Opens Merchant_Detail_Activity with MMID, event id and merchant name;
     * FLAG_ACTIVITY_SINGLE_TOP reuses that activity instead of starting a second copy when it is
     * already on top of the task.
     */
    private void gotoMerchantScreen(String pMMID, String pEvent_id,
                            String pMer_name) {
        Intent lIntent = new Intent(this,
                Merchant_Detail_Activity.class);

        lIntent.putExtra("MMID", pMMID);
        lIntent.putExtra("eventid", pEvent_id);
        lIntent.putExtra("name", pMer_name);
        lIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(lIntent);

    }
}
