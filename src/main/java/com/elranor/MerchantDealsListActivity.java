/*
 * Loads a list of merchant deals once at start and shows them in a ListView. A progress bar stays
 * up until the response arrives. onOperationEnded then either fills the adapter and shows the
 * list, or shows a message in the text view. Tapping a row opens Merchant_Detail_Activity with
 * that row's MMID and heading.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.adapters.MerchantDealListAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Card_Offer_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;

public class MerchantDealsListActivity extends AppCompatActivity implements IFlowUI, AdapterView.OnItemClickListener {

	ProgressBar mProbar;
	ListView mlist;
	MerchantDealListAdapter mAdapter;
	TextView mTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_deal_list);


		final Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			final ActionBar ab = getSupportActionBar();
			if(ab!=null) {
				ab.setDisplayHomeAsUpEnabled(true);
			}
		}

		mlist = (ListView) findViewById(R.id.my_listview);
		mProbar = (ProgressBar) findViewById(R.id.progress);
		mTxt = (TextView) findViewById(R.id.text);
		mAdapter = new MerchantDealListAdapter(this);
		mlist.setAdapter(mAdapter);
		getData();
		// The list stays hidden and the progress bar stays up until onOperationEnded handles the
		// response.
		mlist.setVisibility(View.GONE);
		mProbar.setVisibility(View.VISIBLE);
		mlist.setOnItemClickListener(this);
	}

	private void getData() {

		Bundle args = new Bundle();
		args.putString("KG", "MA");
		// Asks for the first MERCHANT_ADDED_DEALS_LIMIT rows (ST counts from 0), in the "WM" list.
		args.putInt("ST", 0);
		args.putInt("EN", AppConstants.MERCHANT_ADDED_DEALS_LIMIT);
		args.putString("TYPE", "WM");
		// A local controller is enough here, since the result is delivered to this activity's
		// onOperationEnded.
		RequestFlowController mFlowController = new RequestFlowController(this, this);
		mFlowController.requestFlow(IFlowController.GET_CARD_OFFERS,
				args);
	}

	@Override
	public void onOperationStarted(int operationCode) {

	}

	@Override
	public void onOperationEnded(int operationCode, RequestResult requestResult) {
		if (operationCode == IFlowController.GET_CARD_OFFERS) {
			if (requestResult != null && !requestResult.isRequestFailed()) {
				// Stays true unless the array holds at least one row and the first row has an
				// empty ERROR; the server reports errors through that field of the first row.
				boolean error = true;
				Card_Offer_Data[] offer = (Card_Offer_Data[]) requestResult
						.getRequestResponse();


				if (offer != null && offer.length > 0) {
					if (TextUtils.isEmpty(offer[0].ERROR)) {
						mAdapter.setData(offer);
						mAdapter.notifyDataSetChanged();
						mlist.setVisibility(View.VISIBLE);
						mProbar.setVisibility(View.GONE);
						error = false;
					}
				}

				if (error) {
					mProbar.setVisibility(View.GONE);
					mTxt.setVisibility(View.VISIBLE);
					// A null or empty array gets the generic message; otherwise the first row's
					// ERROR text is shown.
					if (offer == null || offer.length == 0)
						mTxt.setText(R.string.something_went_wrong);
					else
						mTxt.setText(offer[0].ERROR);
				}

			} else {
				// A failed request is sorted by its Volley error type, and a null result takes the
				// generic branch.
				if (requestResult != null && requestResult.getError() instanceof NoConnectionError) {
					mTxt.setText(R.string.no_connection);
				} else if (requestResult != null && requestResult.getError() instanceof TimeoutError) {
					mTxt.setText(R.string.timeout_error);
				} else {
					mTxt.setText(R.string.something_went_wrong);
				}

				mTxt.setVisibility(View.VISIBLE);
				mProbar.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes the adapter's data directly, and the row's MMID and heading
		// go to the detail screen as the extras "MMID" and "name".
		String mmid = ((Card_Offer_Data) mAdapter.getItem(position)).MMID;
		String name = ((Card_Offer_Data)mAdapter.getItem(position)).MALL_HEADING;
		Intent iv = new Intent(this, Merchant_Detail_Activity.class);
		iv.putExtra("MMID", mmid);
		iv.putExtra("name",name);
		startActivity(iv);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen instead of going to a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
