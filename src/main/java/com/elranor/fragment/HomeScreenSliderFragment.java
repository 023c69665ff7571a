/*
 * Shows a pager of top slider deals that moves forward by itself every two seconds, with a circle
 * indicator. getSilderDeals sends the request from onActivityCreated. onOperationEnded passes the
 * reply to parseResponse, or after a no-connection error the copy cached in the local database,
 * and parseResponse rebuilds the adapter and starts the timer. The timer posts to the UI thread,
 * where currentPage is shared with onPageSelected so a manual swipe carries the auto-advance
 * along. The host activity must implement SliderDataListener, which is told to hide the slider
 * when the reply carries an error.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.elranor.AppController;
import com.elranor.R;
import com.elranor.adapters.SliderPagerAdapter;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.customviews.AccordionTransformer;
import com.elranor.customviews.CirclePageIndicator;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.interfaces.IFlowUI;
import com.elranor.interfaces.SliderDataListener;
import com.elranor.model.TopSliderData;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.Preference_Manager;
import com.elranor.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class HomeScreenSliderFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, IFlowUI, View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private static final String KEY_CONTENT = "HomeScreenSliderFragment";
	public Activity act;
	private RequestFlowController mRequestFlowController;
	ViewPager mPager;
	/**
	 * Index the timer will show next; it wraps to 0 when it reaches NUM_PAGES.
	 */
	int currentPage = 0;
	Timer swipeTimer;
	int NUM_PAGES;

	SliderPagerAdapter mPagerAdapter;
	String mLat,mLng,city_id;
	/**
	 * Starts empty, so the first adapter has no pages; parseResponse replaces it with a fixed-size
	 * list backed by the reply array.
	 */
	List<TopSliderData> dealsList = new ArrayList<TopSliderData>();
	CirclePageIndicator mIndicator;
	SliderDataListener mDataListener;

	public static HomeScreenSliderFragment newInstance(String content) {
		return new HomeScreenSliderFragment();
	}

	@Override
	public void onAttach(final Activity act) {
		super.onAttach(act);
		this.act = act;
		// Throws ClassCastException at attach time when the host activity does not implement
		// SliderDataListener.
		mDataListener = (SliderDataListener) act;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_screen_slider_layout,
				container, false);
		mPager = (ViewPager)view.findViewById(R.id.viewpager_id);
		mPagerAdapter = new SliderPagerAdapter(act,this,dealsList);
		mPager.setAdapter(mPagerAdapter);
		mPager.setPageTransformer(true, new AccordionTransformer());
		mIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(HomeScreenSliderFragment.this);
		
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRequestFlowController = new RequestFlowController(act, this);

		mLat = Preference_Manager.readString(act, "LAT", "");
		mLng = Preference_Manager.readString(act, "LONG", "");
		city_id = Preference_Manager.readString(act, "CITYID", "");
		getSilderDeals();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onOperationStarted(final int flowId) {

	}

	@Override
	public void onOperationEnded(final int flowId, final RequestResult result) {
		// Drops replies that arrive after the fragment is detached, since parseResponse touches
		// views and getResources, which needs an attached context.
		if (isAdded()) {

			// Flow 3 fetches the slider data
			if (flowId == IFlowController.GET_TOP_SLIDER_DEALS && result != null) {
				if (!result.isRequestFailed()) {
					TopSliderData[] responses = (TopSliderData[]) result
							.getRequestResponse();
					parseResponse(responses);

				} else if (result.getError() instanceof NoConnectionError) {
					// Offline: fall back to the cached slider data
					Cursor cursor = ElraNorDBHelper.getInstance(act)
							.queryData("homeslider");
					try {
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						String sliderData = cursor.getString(1);
						TopSliderData[] responses = new Gson().fromJson(
								sliderData, TopSliderData[].class);
						// Closed before parsing on the success path; the finally block covers the
						// empty-cursor and exception paths without closing twice.
						cursor.close();
						parseResponse(responses);
					}
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}
			}
		} else {

			return;

		}

	}

	/**
	 * Shows the slider deals, or hides the slider when the response carries an error.
	 */
	private void parseResponse(TopSliderData[] responses) {

		if (responses != null) {
			// Only the first element's ERROR is checked: an empty ERROR means real deals, and
			// anything else makes the host hide the slider. An empty array changes nothing.
			dealsList = Arrays.asList(responses);
			if(!dealsList.isEmpty()){
				if(TextUtils.isEmpty(dealsList.get(0).ERROR)){
				// A new adapter built on the new list is set on the pager, and then the timer
				// restarts with the new page count.
				mPagerAdapter = new SliderPagerAdapter(act,this,dealsList);
				mPager.setAdapter(mPagerAdapter);
				mPager.invalidate();
				enableAutoTimer();
				setSliderIndicatorProperties();
				} else {
					mDataListener.showSlider(false);
				}
			}
		}
	}

	public void setSliderIndicatorProperties(){

		final float density = getResources().getDisplayMetrics().density;
		mIndicator.setBackgroundColor(getResources().getColor(R.color.seach_screen_background));
		// Radius and stroke width are given in dp and scaled to pixels by the screen density; at
		// density 2.0 the radius is 6 px.
		mIndicator.setRadius(3 * density);
		mIndicator.setPageColor(0xFF);
		mIndicator.setFillColor(getResources().getColor(R.color.elranor_pink));
		mIndicator.setStrokeColor(Color.LTGRAY);
		mIndicator.setStrokeWidth(1 * density);
	}    
	/**
	 * Function to fetch the deals details
	 */
	public void getSilderDeals() {
		// Uses the city and location read from preferences in onActivityCreated, so it must run
		// after that; the reply comes back through onOperationEnded.
		Bundle params = new Bundle();
		params.putString("KG", "MA");
		params.putString("V", "3");
		params.putString("hs", "googleplay");
		params.putString("OP",Utils.getOperatorName(act));
		params.putString("model",Utils.getDeviceModel());
		params.putString("CITY",city_id);
		params.putString("LAT", mLat);
		params.putString("LOG",mLng);

		mRequestFlowController.requestFlow(IFlowController.GET_TOP_SLIDER_DEALS, params);
	}

	@Override
	public void onRefresh() {

	}




	@Override
	public void onDetach() {
		super.onDetach();
		AppController.getInstance().cancelPendingRequests(3);

	}

	public void enableAutoTimer() {
		// Takes NUM_PAGES from the current list so the wrap point matches the pages shown, and
		// cancels any earlier timer so only one drives the pager.
		NUM_PAGES = dealsList.size();
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		swipeTimer = new Timer();
		// First tick after 2000 ms, then one every 2000 ms.
		swipeTimer.schedule(new MyTimerTask(), 2000, 2000);
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Timer runs its tasks on a background thread, so the pager change is posted to the UI
			// thread.
			act.runOnUiThread(new MyRunnable());
		}
	}

	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			// With 3 pages the ticks show 0, 1 and 2; then currentPage reaches 3, wraps to 0, and
			// page 0 is shown again.
			if (currentPage == NUM_PAGES) {
				currentPage = 0;
			}
			mPager.setCurrentItem(currentPage, true);
			currentPage++;
		}
	}


	@Override
	public void onClick(View v) {
		final int id = v.getId();
	}

	@Override
	public void onPageScrollStateChanged(final int state) {

	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {

	}

	@Override
	public void onPageSelected(final int curIndex) {
		// Keeps the auto-advance in step with a manual swipe, so the cycle goes on from the page
		// the user chose instead of jumping back.
		currentPage = curIndex;
	}

	@Override
	public void onDestroy() {
		// Stops the timer so no more ticks post to the pager after the fragment is destroyed.
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		super.onDestroy();
	}
}
