/*
 * Shows a grid of brand entries fetched through a request flow controller, and opens a detail
 * screen when one is tapped. Once the host activity is created, getBrandCategories builds request
 * parameters from stored preferences and starts the GET_BRAND_CATEGORIES operation with this
 * fragment as the callback UI. onOperationStarted and onOperationEnded toggle the progress bar and
 * either push the returned list into the adapter or show an error message. The categoryList field
 * is shared by the adapter and the click handler, so grid positions index straight into it, and
 * the act field set in onAttach is the context for preferences, the adapter and launching
 * activities.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.R;
import com.elranor.adapters.BrandsCategoryListAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Brands_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;

public final class BrandsFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IFlowUI {

	GridView mCategoryGridView;
	ProgressBar mProgressBar;
	BrandsCategoryListAdapter mCatAdapter;
	/**
	 * Starts empty, so the adapter built in onCreateView shows no cells until a successful
	 * response replaces this list.
	 */
	ArrayList<Brands_Data.Brands_Inner_Data> categoryList = new ArrayList<Brands_Data.Brands_Inner_Data>();
	TextView mErrorTxt;
	private RequestFlowController mRequestFlowController;
	Activity act;

	public BrandsFragment() {

	}

	public static BrandsFragment newInstance() {
		return new BrandsFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.act = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview;
		rootview = inflater.inflate(R.layout.brand_categories, container, false);
		mCategoryGridView = (GridView) rootview.findViewById(R.id.gridview_id);
		mCategoryGridView.setOnItemClickListener(this);

		mProgressBar = (ProgressBar) rootview.findViewById(R.id.progress);
		mErrorTxt = (TextView) rootview.findViewById(R.id.error_txtview);
		mCatAdapter = new BrandsCategoryListAdapter(categoryList, act);
		mCategoryGridView.setAdapter(mCatAdapter);
		return rootview;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent here, after onCreateView has run, so the progress bar and error text
		// are already assigned when the callbacks arrive.
		getBrandCategories();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void getBrandCategories() {
		Bundle data = new Bundle();
		data.putString("KG", "MA");
		// With no stored city ID an empty string is sent, and with no stored location the fixed
		// default coordinates below are sent, converted to strings.
		data.putString("cityid", Preference_Manager.readString(act, "CITYID", ""));
		data.putString("lat", Preference_Manager.readString(act, "LAT", String.valueOf(28.632973)));
		data.putString("long", Preference_Manager.readString(act, "LONG", String.valueOf(77.219721)));
		data.putString("dealtype", "bsb");

		// A new controller is created on every call and replaces the previous one in the field.
		mRequestFlowController = new RequestFlowController(act, this);
		mRequestFlowController.requestFlow(IFlowController.GET_BRAND_CATEGORIES, data);
	}

	@Override
	public void onOperationStarted(int opperationId) {

		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onOperationEnded(int operationId, RequestResult result) {
		// The bar is hidden whatever the operation id or outcome, before the result is examined.
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		if (operationId == IFlowController.GET_BRAND_CATEGORIES) {
			if (result != null && !result.isRequestFailed()) {
				Brands_Data resultData = (Brands_Data) result.getRequestResponse();
				if (resultData != null) {
					// categoryList is replaced by a non-empty response list, and onItemClick reads
					// from that field, so the positions it is given line up with what the adapter
					// shows.
					ArrayList<Brands_Data.Brands_Inner_Data> brandList = resultData.BSB;
					boolean isCommitted = true;
					if (brandList != null && !brandList.isEmpty()) {
						categoryList = brandList;
						mCatAdapter.setData(categoryList);
						mCatAdapter.notifyDataSetChanged();
					} else {
						// A null or empty list leaves the previously shown list in place and falls
						// through to the generic error message below.
						isCommitted = false;
					}
					if (!isCommitted) {
						mErrorTxt.setText(R.string.something_went_wrong);
						mErrorTxt.setVisibility(View.VISIBLE);
					}
				}

			} else {

				// The message depends on the error class; a null result or any other error gets
				// the generic message.
				if (result != null && result.getError() instanceof NoConnectionError) {
					mErrorTxt.setText(R.string.no_connection);
				} else if (result != null && result.getError() instanceof TimeoutError) {
					mErrorTxt.setText(R.string.timeout_error);
				} else {
					mErrorTxt.setText(R.string.something_went_wrong);
				}
				mErrorTxt.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

		Intent it2 = new Intent(act, Merchant_Detail_Activity.class);
		// Both extras come from categoryList at the tapped position, which is the same list the
		// adapter is showing.
		it2.putExtra("MMID", categoryList.get(position).MMID);
		it2.putExtra("name", categoryList.get(position).InstitutionName);
		// On API 21 and above, the tapped cell's image is handed over as a shared element named
		// merchant_logo so the detail screen can animate it; older versions start the activity
		// without options.
		if (Build.VERSION.SDK_INT >= 21) {
			View elementOne = view.findViewById(R.id.cat_image_id);
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(act, elementOne, "merchant_logo");
			Bundle b = options.toBundle();
			act.startActivity(it2, b);
		} else {
			startActivity(it2);
		}

	}

	@Override
	public void onRefresh() {
	}

}
