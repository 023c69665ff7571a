/*
 * Shows a paged list of cashback deals for the stored location and city, and opens a deal's detail
 * screen when a row is tapped. Each page is requested through RequestFlowController with the
 * current offset and a fixed page size, and onOperationEnded appends the returned deals to
 * mDealsList, the list behind the adapter. onScroll asks for the next page at the bottom of the
 * list. isLoading keeps requests from overlapping, and stopLoadingData stops paging after an empty
 * or error page.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elranor.Cashback_Deal_Detail_Activity;
import com.elranor.R;
import com.elranor.adapters.CashbackDealListAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Deals_List_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to show list of Cashback Deals
 */
public final class Cashback_Deals_Fragment extends Fragment
		implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, IFlowUI, AdapterView.OnItemClickListener {

	public TextView mErrorMsg;
	public CashbackDealListAdapter mAdapter;
	public int startingNumber = 0;
	public int endNumber = AppConstants.CATEGORY_LIST_LIMIT;
	public String latitude;
	public String longitude;
	public String city = "";
	public boolean stopLoadingData = false;
	public boolean isLoading = false;
	public ListView mListView;
	public ProgressBar mProgress;
	/**
	 * Shared with the adapter built in onCreateView; onActivityCreated clears it before the first
	 * page is requested.
	 */
	public ArrayList<Deals_List_Data> mDealsList = new ArrayList<>();
	Activity act;

	public static Cashback_Deals_Fragment newInstance() {
		// Starts with an empty argument bundle.
		Cashback_Deals_Fragment fragment = new Cashback_Deals_Fragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location and city are read here and again in onActivityCreated, so the first request
		// uses the values stored when the activity is ready.
		initializeData();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeData();
		// The offset and list are reset before the first page, so a re-created view does not
		// append duplicate rows to entries still held in the field.
		startingNumber = 0;
		mDealsList.clear();
		getCashbackDealsList(startingNumber);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby_list_screen, container, false);
		mErrorMsg = (TextView) view.findViewById(R.id.error_txtview);
		mListView = (ListView) view.findViewById(R.id.listview_id);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mAdapter = new CashbackDealListAdapter(act, mDealsList);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/* Some basic initialization */
	public void initializeData() {
		latitude = Preference_Manager.readString(act, "LAT", "");
		longitude = Preference_Manager.readString(act, "LONG", "");
		city = Preference_Manager.readString(act, "CITYID", "");
	}

	/** Get Cashback Deals List */
	public void getCashbackDealsList(int startingNumber) {
		Bundle bundle = new Bundle();
		bundle.putString("KG", "MA");
		bundle.putString("SL", "");
		bundle.putString("SK", "");
		bundle.putString("test", "");
		bundle.putInt("ST", startingNumber);
		// EN is always the page size, so each request asks for up to CATEGORY_LIST_LIMIT deals
		// starting at offset ST.
		bundle.putInt("EN", AppConstants.CATEGORY_LIST_LIMIT);
		bundle.putString("CAT", "");
		bundle.putString("SORT", "");
		bundle.putString("CITY", city);
		bundle.putString("LAT", latitude);
		bundle.putString("LOG", longitude);
		bundle.putString("CBFLG", AppConstants.CASHBACK_FLAG);
		RequestFlowController requestFlowController = new RequestFlowController(act, this);
		requestFlowController.requestFlow(IFlowController.GET_DEALS_BY_CATEGORY, bundle);
	}

	@Override
	public void onOperationStarted(int reqType) {
		// The progress bar appears for any request type, but only a deals request sets the paging
		// flags; stopLoadingData is cleared so a new request may find more pages.
		mProgress.setVisibility(View.VISIBLE);
		if (reqType == IFlowController.GET_DEALS_BY_CATEGORY) {
			stopLoadingData = false;
			isLoading = true;
		}
	}

	@Override
	public void onOperationEnded(int reqType, RequestResult result) {
		switch (reqType) {
			case IFlowController.GET_DEALS_BY_CATEGORY:
				mProgress.setVisibility(View.GONE);
				if (result != null && !result.isRequestFailed()) {
					Deals_List_Data[] response = (Deals_List_Data[]) result.getRequestResponse();
					// A page whose first entry has no ID is treated as the end of the list, and if
					// that entry carries ERROR text it is shown in mErrorMsg.
					if (response != null && response.length > 0 && response[0].ID != null) {
						List<Deals_List_Data> tempDeals = Arrays.asList(response);
						if (tempDeals != null && !tempDeals.isEmpty() && tempDeals.size() > 0) {
							// Deals are appended only once the adapter exists.
							if (mAdapter != null) {
								mDealsList.addAll(tempDeals);
								mAdapter.setItems(mDealsList);
								mAdapter.notifyDataSetChanged();
							}
						}
					} else {
						if (response != null && response.length > 0 && !TextUtils.isEmpty(response[0].ERROR)) {
							mErrorMsg.setText(response[0].ERROR);
							mErrorMsg.setVisibility(View.VISIBLE);
						}
						// IF JSON is blank then stop calling next API
						stopLoadingData = true;
					}
				} else if (startingNumber > 0) {
					startingNumber -= AppConstants.CATEGORY_LIST_LIMIT;
				}
				// This is reset even on failure. The offset was stepped back above, so the next
				// bottom scroll re-sends the failed page.
				isLoading = false;
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first visible 8 with 4 visible and 12 total gives 12 >= 12, so the next
		// page loads.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (loadMore && totalItemCount > 0 && !stopLoadingData && !isLoading) {
			// The offset is advanced before the request is sent. A page that fails is stepped back
			// in onOperationEnded, so it is requested again.
			startingNumber += AppConstants.CATEGORY_LIST_LIMIT;
			getCashbackDealsList(startingNumber);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(act, Cashback_Deal_Detail_Activity.class);
		// The tapped position indexes mDealsList directly; the deal's EVENT is sent as "key" along
		// with its merchant name.
		intent.putExtra("key", mDealsList.get(position).EVENT);
		intent.putExtra("name", mDealsList.get(position).MER_NAME);
		intent.putExtra("FROM", AppConstants.CASHBACK);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

	}


}
