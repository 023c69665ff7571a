/*
 * Shows the cashback summary for one event. onCreate reads the eventid extra, and
 * getCashbackSummary sends it under CASHBACKID through a RequestFlowController as operation 50.
 * The controller reports back through the IFlowUI callbacks, which toggle the progress bar and, on
 * success, hand the returned ITEMS list to SummaryListAdapter. The adapter renders each item's
 * image, name, quantity, cashback amount and rejection reason, and picks a status colour from the
 * STATUS code.
 */
package com.elranor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.CashbackEventSummary_Data;
import com.elranor.model.CashbackEventSummary_Data.CashbackSummaryInnerData;
import com.elranor.request.helper.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class CashbackSummary_Activity extends AppCompatActivity implements
        View.OnClickListener, IFlowUI {

    ProgressBar mProgress;
    TextView mErrorMsg;
    TextView mSummaryCreatedText;

    ListView mListview;

    /**
     * Starts empty so the adapter has a non-null list before the request returns. On success both
     * this field and the adapter's list are replaced by the response's ITEMS.
     */
    ArrayList<CashbackEventSummary_Data.CashbackSummaryInnerData> summaryList = new ArrayList<CashbackEventSummary_Data.CashbackSummaryInnerData>();
    SummaryListAdapter mAdapter;

    RequestFlowController mFlowController;

    String cashbackId = "";

    public static int CASHOUT_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_cashback_txt);
        setContentView(R.layout.cashback_summary_activity);
        // set the top bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            if (null != actionbar) {
                actionbar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Null if the extra is missing; it goes into the request bundle as is.
        cashbackId = getIntent().getStringExtra("eventid");
        mListview = (ListView) findViewById(R.id.listview_id);
        mErrorMsg = (TextView) findViewById(R.id.error_txtview);
        mSummaryCreatedText = (TextView) findViewById(R.id.cashback_summary_created_msg_id);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mAdapter = new SummaryListAdapter(CashbackSummary_Activity.this,
                summaryList);
        mListview.setAdapter(mAdapter);
        getCashbackSummary();
    }

    public void getCashbackSummary() {
        Bundle mBundle = new Bundle();
        mBundle.putString("CASHBACKID", cashbackId);
        // A new controller is made on every call. This activity is passed as both constructor
        // arguments and receives onOperationStarted and onOperationEnded.
        mFlowController = new RequestFlowController(
                CashbackSummary_Activity.this, CashbackSummary_Activity.this);
        mFlowController.requestFlow(
                IFlowController.GET_CASHBACK_SUMMARY, mBundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onOperationStarted(int operationId) {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOperationEnded(int operationId, RequestResult result) {
        mProgress.setVisibility(View.GONE);
        switch (operationId) {
            case IFlowController.GET_CASHBACK_SUMMARY: {
                // When the result is null or failed, or CREATED_ON is empty, only the progress bar
                // changes and no text is set. mErrorMsg gets the no_data text only when the
                // response has a date but a null or empty ITEMS list.
                if (null != result && !result.isRequestFailed()) {
                    CashbackEventSummary_Data eventSummaryData = (CashbackEventSummary_Data) result
                            .getRequestResponse();
                    if (null != eventSummaryData
                            && !TextUtils.isEmpty(eventSummaryData.CREATED_ON)) {
                        summaryList = eventSummaryData.ITEMS;
                        if (null != summaryList && summaryList.size() > 0) {
                            // Html.fromHtml renders any markup in the cashback_summary_date_txt
                            // string after CREATED_ON is filled in.
                            mSummaryCreatedText
                                    .setText(Html
                                            .fromHtml(getString(
                                                    R.string.cashback_summary_date_txt,
                                                    eventSummaryData.CREATED_ON)));
                            mSummaryCreatedText.setVisibility(View.VISIBLE);
                            mAdapter.setItems(summaryList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mErrorMsg.setText(getString(R.string.no_data));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps a reference to the list it is given, not a copy. setItems only swaps that reference,
     * so callers must follow it with notifyDataSetChanged, as onOperationEnded does.
     */
    public class SummaryListAdapter extends BaseAdapter {
        private Activity activity;
        private List<CashbackSummaryInnerData> items;

        public SummaryListAdapter(Activity activity,
                                  List<CashbackSummaryInnerData> items) {
            this.activity = activity;
            this.items = items;
        }

        public void setItems(List<CashbackSummaryInnerData> items) {
            this.items = items;
        }

        /**
         * Needs a non-empty list; on an empty one, items.get(-1) throws.
         */
        public CashbackSummaryInnerData getLastItem() {
            return items.get(items.size() - 1);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            return items.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Child views are inflated and looked up only for a new row. Recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.cashback_summary_list_item, parent, false);
                holder.image_id = (ImageView) convertView
                        .findViewById(R.id.deal_image_id);
                holder.heading = (TextView) convertView
                        .findViewById(R.id.deal_heading_id);
                holder.quantity = (TextView) convertView
                        .findViewById(R.id.deal_quantity_id);
                holder.statusText = (TextView) convertView
                        .findViewById(R.id.deal_status_txt);
                holder.statusValue = (TextView) convertView
                        .findViewById(R.id.deal_status_value_id);
                holder.reasonText = (TextView) convertView
                        .findViewById(R.id.deal_reason_id);
                holder.cashbackApprovedTxt = (TextView) convertView
                        .findViewById(R.id.cashback_approved_txt_id);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AQuery aq = new AQuery(convertView);

            // Loads the item's IMAGE into the row's image view through AQuery with a fade-in.
            aq.id(holder.image_id).image(items.get(position).IMAGE, true, true,
                    0, 0, null, AQuery.FADE_IN, Float.MAX_VALUE);

            holder.heading.setText(items.get(position).NAME);
            if (!TextUtils.isEmpty(items.get(position).QTY)) {
                holder.quantity.setText(getString(
                        R.string.cashback_summary_quantity,
                        items.get(position).QTY));
                holder.quantity.setVisibility(View.VISIBLE);
            } else {
                holder.quantity.setVisibility(View.GONE);
            }
            // Shows the pending label when the amount is empty, or when the status is SUBMITTED or
            // UNDERPROCESS even if an amount is present. Otherwise the amount is wrapped in
            // add_price_txt. For example, REJECTED with amount "50" shows the amount, while
            // UNDERPROCESS with "50" shows pending.
            if (TextUtils.isEmpty(items.get(position).CASHBACK_AMOUNT)
                    || items.get(position).STATUS.equals("SUBMITTED")
                    || items.get(position).STATUS.equals("UNDERPROCESS")) {
                holder.cashbackApprovedTxt.setText(getString(
                        R.string.cashback_approved_msg,
                        getString(R.string.pending_txt)));
            } else {
                holder.cashbackApprovedTxt.setText(getString(
                        R.string.cashback_approved_msg,
                        getString(R.string.add_price_txt,
                                items.get(position).CASHBACK_AMOUNT)));
                holder.cashbackApprovedTxt.setVisibility(View.VISIBLE);
            }

            // The reason shows only for REJECTED items with a non-empty REASON. Rows are recycled,
            // so the else branch must hide the view to clear a previous row's reason.
            if (!TextUtils.isEmpty(items.get(position).REASON)
                    && items.get(position).STATUS.equals("REJECTED")) {
                holder.reasonText.setText(getString(
                        R.string.cashback_summary_reason,
                        items.get(position).REASON));
                holder.reasonText.setVisibility(View.VISIBLE);
            } else {
                holder.reasonText.setVisibility(View.GONE);
            }

            holder.statusText.setText(getString(R.string.status_txt));
            holder.statusValue.setText(items.get(position).STATUS_TEXT);
            // REJECTED and UNDERPROCESS get their own colours, SUBMITTED is black, and every other
            // status uses the approved colour. These checks call equals on STATUS itself, so each
            // item must carry a non-null STATUS.
            if (items.get(position).STATUS.equals("REJECTED")) {
                holder.statusValue.setTextColor(getResources().getColor(
                        R.color.cashback_status_deal_reject_col));
            } else if (items.get(position).STATUS.equals("UNDERPROCESS")) {
                holder.statusValue.setTextColor(getResources().getColor(
                        R.color.cashback_status_deal_underprocess_col));
            } else if (items.get(position).STATUS.equals("SUBMITTED")) {
                holder.statusValue.setTextColor(getResources().getColor(
                        R.color.black));
            } else {
                holder.statusValue.setTextColor(getResources().getColor(
                        R.color.cashback_status_deal_approved_col));
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView can skip findViewById on recycled rows.
         */
        public class ViewHolder {

            public ImageView image_id;
            public TextView heading;
            public TextView quantity;
            public TextView statusText;
            public TextView statusValue;
            public TextView reasonText;
            public TextView cashbackApprovedTxt;

        }
    }

    @Override
    public void onRefresh() {

    }
}
