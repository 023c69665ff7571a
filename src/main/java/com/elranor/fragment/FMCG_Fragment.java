/*
 * Shows a paged grid of FMCG offers for the stored city and location, and opens a merchant detail
 * screen when an offer is tapped. getFMCGData sends one page request through
 * RequestFlowController, and the IFlowUI callbacks onOperationStarted and onOperationEnded report
 * back to this fragment. Each page that arrives is appended to groceryList, and FMCG_GridAdapter
 * is refreshed. onScroll asks for the next page when the grid reaches its end, sharing isLoading,
 * stopLoadingData and startingNumber as paging state. Errors are shown in a text view, and the
 * retry button reissues the request at the current offset.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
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

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.R;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.FMCG_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FMCG_Fragment extends Fragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, IFlowUI ,AbsListView.OnScrollListener{
	
	private Activity act;
	String menuType,catKey;
	private FMCG_GridAdapter adapter;
	private String mCityId;
	private String mLatitude;
	private String mLongitude;
	private ProgressBar mProgressBar;
	private Button mRetryButton;
	private TextView mErrorTxt;
	/**
	 * Offset of the next page, sent as ST; it grows on each scroll-triggered load and is never
	 * reset here, so a retry asks again for the same page.
	 */
	private int startingNumber = 0;
	/**
	 * True once a page past the first has been requested, so an error row returned for a later
	 * page only stops paging instead of showing its message.
	 */
	private boolean mLoadMore;
    /**
     * Set when a reply is empty, carries an error or fails; it blocks scroll loads until the next
     * GET_FMCG request starts, where onOperationStarted clears it.
     */
    private boolean stopLoadingData = false;
    /**
     * True from the start to the end of a GET_FMCG request, so scroll events that fire many times
     * in a row send only one request.
     */
    private boolean isLoading = false;
    /**
     * Backing list for the adapter and for onItemClick positions; pages are appended in arrival
     * order and never cleared here.
     */
    private List<FMCG_Data> groceryList = new ArrayList<FMCG_Data>();
	/**
	 * Puts both strings in the arguments bundle so they survive when the framework re-creates the
	 * fragment.
	 */
	public static FMCG_Fragment newInstance(String menu,String key) {
		FMCG_Fragment b = new FMCG_Fragment();
		Bundle w = new Bundle();
		w.putString("key", key);
		w.putString("menu", menu);
		b.setArguments(w);
		return b;
	}

	@Override
	public void onAttach(final Activity act) {
		super.onAttach(act);
		this.act = act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fmcg_fragment, container, false);
		GridView grid = (GridView) v.findViewById(R.id.fmcg_grid);
		grid.setOnItemClickListener(this);
		grid.setOnScrollListener(this);

		mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
		mErrorTxt = (TextView) v.findViewById(R.id.error_txtview);
		mRetryButton = (Button) v.findViewById(R.id.retry_button);
		
		adapter = new FMCG_GridAdapter();
		grid.setAdapter(adapter);
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				retryApiCall(v);
				
			}
		});
		
		return v;

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments(); // Get passed arguments
		
		// The value stored under "key" is sent as MENU, and the one under "menu" as CNAME, in
		// getFMCGData.
		menuType = args.getString("key");
		catKey = args.getString("menu");
		// Location comes from preferences; an unset value is sent as an empty string.
		mCityId = Preference_Manager.readString(getActivity(), "CITYID", "");
		mLatitude = Preference_Manager.readString(getActivity(), "LAT", "");
		mLongitude = Preference_Manager.readString(getActivity(), "LONG", "");

		mLoadMore = false;
		getFMCGData();

	}
	
	/**
	 * Sends one page request and returns at once; the reply arrives later in onOperationEnded, and
	 * each call builds a new controller.
	 */
	private void getFMCGData(){

		Bundle params = new Bundle();
		params.putString("KG", "MA");
		params.putInt("ST", startingNumber);
		params.putInt("EN", AppConstants.FMCG_LIMIT);
		params.putString("CITY", mCityId);
		params.putString("LAT", mLatitude);
		params.putString("LONG", mLongitude);
		params.putString("TYPE", "FMCG");
		params.putString("MENU",menuType);
		params.putString("CNAME", catKey);

		// Flow 11 fetches the FMCG events
		RequestFlowController requestFlowController = new RequestFlowController(act, this);
		requestFlowController.requestFlow(IFlowController.GET_FMCG, params);
	}

	/**
	 * Reissues the request with the current startingNumber, so after a failed first page it asks
	 * again for offset 0.
	 */
	public void retryApiCall(View v){

		getFMCGData();

	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long arg3) {

		// pos indexes groceryList directly, which matches because getItem and getItemId use the
		// same position.
		Intent intent = new Intent (getActivity(),Merchant_Detail_Activity.class);
		intent.putExtra("MMID", groceryList.get(pos).MMID);
		intent.putExtra("eventid", groceryList.get(pos).EVENTID);
		intent.putExtra("name", groceryList.get(pos).MALL_HEADING);
		// On API 21 and up, the tapped cell's product_image is passed as a shared element named
		// "merchant_logo" so the logo animates into the detail screen; older versions start the
		// screen without a transition.
		if (Build.VERSION.SDK_INT >= 21) {
			ActivityOptionsCompat options = ActivityOptionsCompat.
					makeSceneTransitionAnimation(act, v.findViewById(R.id.product_image), "merchant_logo");
			act.startActivity(intent, options.toBundle());
		} else {
			startActivity(intent);
		}

	}

	/**
	 * Renders cells straight from the outer groceryList, so notifyDataSetChanged must follow every
	 * append.
	 */
	public class FMCG_GridAdapter extends BaseAdapter {

		/**
		 * Gets the inflater from act when the adapter is built, so the adapter must be created
		 * after onAttach has set act, as onCreateView does.
		 */
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		FMCG_GridAdapter() {
		}

		public class ViewHolder{

			TextView description,validTime;
			ImageView productImage;

		}

		@Override
		public int getCount() {
			return groceryList.size();
		}

		@Override
		public Object getItem(int position) {
			return groceryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * When a recycled cell is passed in, its ViewHolder is taken from the tag, so findViewById
		 * runs only once per inflated cell.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			View view = convertView;
			if (view == null) {

				view = inflater.inflate(R.layout.fmcg_item, parent, false);
				holder=new ViewHolder();

				//Assign views to viewholder
				holder.description=(TextView) view.findViewById(R.id.description);
				holder.validTime=(TextView) view.findViewById(R.id.valid_time);
				holder.productImage=(ImageView) view.findViewById(R.id.product_image);
				view.setTag(holder);
			} else {
				holder=(ViewHolder)view.getTag();
			}
			
			//Set data to the product items
			if(groceryList!=null){
				
				// Prefers the long description and falls back to the short one when the long one
				// is null or empty.
				if(!TextUtils.isEmpty(groceryList.get(position).DESC_LONG))
					holder.description.setText(groceryList.get(position).DESC_LONG);
				else
					holder.description.setText(groceryList.get(position).DESC);
				holder.validTime.setText(groceryList.get(position).VALID_TILL);
				
				// Loads the LOGO URL into the cell with memory and file caching, and fades it in
				// when it comes from the network.
				new AQuery(view).id(holder.productImage).image(
						groceryList.get(position).LOGO, true, true, 0, 0, null,
						AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

			}
			return view;

		}

	}

	@Override
	public void onOperationStarted(int flowId) {
		if(null != mProgressBar){
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// A new page request clears the stop flag, so a retry after a failure can resume paging.
		if(flowId == IFlowController.GET_FMCG){
			stopLoadingData = false;
			isLoading = true;
		}
	}

	@Override
	public void onOperationEnded(int flowId, final RequestResult result) {
		mProgressBar.setVisibility(View.INVISIBLE);
		mRetryButton.setVisibility(View.GONE);
		if (flowId == IFlowController.GET_FMCG) {
			isLoading = false;
			FMCG_Data[] apiProducts;
			if(null != result && !result.isRequestFailed()) {
	            apiProducts = (FMCG_Data[]) result.getRequestResponse();
				// A page counts as data only when its first item has an EVENTID; otherwise the
				// reply is treated as an error row or as the end of the list.
				if (apiProducts != null && apiProducts.length > 0 && apiProducts[0].EVENTID != null) {
					List<FMCG_Data> productList = Arrays.asList(apiProducts);
					if (!productList.isEmpty() && productList.size() > 0) {
						groceryList.addAll(productList);
						adapter.notifyDataSetChanged();
						mErrorTxt.setVisibility(View.GONE);
					} else {
						stopLoadingData = true;
					}
				} else {
					// The server's error text is shown only for the first page; on later pages
					// paging just stops.
					if (apiProducts != null && apiProducts.length > 0 && !TextUtils.isEmpty(apiProducts[0].ERROR) && !mLoadMore) {
						stopLoadingData = true;
						mErrorTxt.setText(apiProducts[0].ERROR);
						mErrorTxt.setVisibility(View.VISIBLE);
					}else {
						stopLoadingData = true;
					}
				}
			}else{
				// The error text and retry button appear only when nothing has loaded yet; on
				// later pages the loaded items stay and paging stops. For example, a
				// NoConnectionError at offset 0 shows the no-connection text.
				if(startingNumber == 0) {
				     if (result != null && result.getError() instanceof NoConnectionError) {
						mErrorTxt.setText(R.string.no_connection);
					} else if (result != null && result.getError() instanceof TimeoutError) {
						mErrorTxt.setText(R.string.timeout_error);
					}else{
						mErrorTxt.setText(R.string.something_went_wrong);
					}
					mErrorTxt.setVisibility(View.VISIBLE);
					mRetryButton.setVisibility(View.VISIBLE);
				}
				stopLoadingData = true;
			}

		}
		}

	@Override
	public void onRefresh() {

	}


	@Override
	public void onScrollStateChanged(AbsListView view, final int scrollState) {

	}



	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
	{
		// True when the last visible cell is the last item: with firstVisibleItem 4,
		// visibleItemCount 6 and totalItemCount 10, 4 + 6 >= 10 triggers a load.
		final boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);		
		// totalItemCount > 0 keeps an empty grid from loading before the first page arrives, and
		// isLoading and stopLoadingData prevent duplicate or endless requests.
		if (loadMore && totalItemCount > 0 && !stopLoadingData &&!isLoading) {
			// Advances by the page size: with FMCG_LIMIT 10 the offsets run 0, 10, 20.
			startingNumber =  startingNumber + AppConstants.FMCG_LIMIT;
			mLoadMore = true;
			getFMCGData();
		}	
	}

}
