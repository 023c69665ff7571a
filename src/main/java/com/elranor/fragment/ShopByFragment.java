/*
 * Loads shopping categories and shows them as a grid of image tiles, each opening a screen chosen
 * by its TYPE. onActivityCreated starts the request through RequestFlowController, which calls
 * back into onOperationStarted and onOperationEnded. On success, or on a connection error when the
 * local database holds a cached copy, the array becomes mCategoryList and the grid adapter redraws
 * from that field. Other failures show an error text and a retry button that repeats the request.
 * Tiles shrink under a finger through one spring shared by all tiles, and the item opens after
 * release.
 */
package com.elranor.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.androidquery.AQuery;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.google.gson.Gson;
import com.elranor.AppController;
import com.elranor.Brands_Activity;
import com.elranor.Card_offers_Activity;
import com.elranor.Cashback_Deal_Activity;
import com.elranor.Cashback_Grocery_Activity;
import com.elranor.Discount_Coupon_Activity;
import com.elranor.FMCG_Activity;
import com.elranor.R;
import com.elranor.SearchResultScreen;
import com.elranor.controller.IFlowController;
import com.elranor.controller.RequestFlowController;
import com.elranor.database.ElraNorDBHelper;
import com.elranor.interfaces.IFlowUI;
import com.elranor.model.Category_Data;
import com.elranor.request.helper.RequestResult;
import com.elranor.utils.AppConstants;
import com.elranor.utils.Preference_Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ShopByFragment extends Fragment implements AdapterView.OnItemClickListener, IFlowUI {

	/**
	 * Set in onAttach and used by the adapter constructor, the request and the item intents. The
	 * casts in onItemClick need it to be an AppCompatActivity.
	 */
	private Context mContext;
	GridView mGrid;
	/**
	 * Replaced as a whole by parseResponse. The adapter reads this field on every call, so
	 * notifyDataSetChanged is enough to show a new list.
	 */
	private List<Category_Data> mCategoryList = new ArrayList<Category_Data>();
	private CategoryListAdapter mGridAdapter;
	private LinearLayout mLoadingLayout;
	private TextView mErrorTxt;
	private Button mRetryButton;
	/**
	 * One spring for every tile. Each touch rebinds its listener to the touched tile.
	 */
	private Spring mScaleSpring;

	/**
	 * Call this method to create a new Fragment
	 */
	public static ShopByFragment newInstance() {
		return new ShopByFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopby_categories, container, false);
		mGrid = (GridView) view.findViewById(R.id.gridview_id);
		mErrorTxt = (TextView) view.findViewById(R.id.error_txtview);
		mRetryButton = (Button) view.findViewById(R.id.retry_button);
		mLoadingLayout = (LinearLayout) view.findViewById(R.id.first_time_load);
		mGridAdapter = new CategoryListAdapter();
		mGrid.setAdapter(mGridAdapter);
		mGrid.setOnItemClickListener(this);
		TextView using_loadingtxt = (TextView) view.findViewById(R.id.loadingtxt);
		using_loadingtxt.setText(R.string.please_wait);
		mScaleSpring = SpringSystem.create().createSpring();
		mRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View buttonView) {
				retryApiCall(buttonView);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getCategories();
	}

	private void getCategories() {
		Bundle params = new Bundle();
		// Missing city or location preferences are sent as empty strings rather than left out.
		params.putString("CITY", Preference_Manager.readString(mContext, "CITYID", ""));
		params.putString("LAT", Preference_Manager.readString(mContext, "LAT", ""));
		params.putString("LONG", Preference_Manager.readString(mContext, "LONG", ""));
		params.putString("shop", "1");
		RequestFlowController controller = new RequestFlowController(mContext, this);
		controller.requestFlow(IFlowController.FLOW_GET_CATEGORIES, params);
	}

	public void retryApiCall(View buttonView) {
		getCategories();
	}

	@Override
	public void onOperationStarted(int flowId) {
		// Hidden again at the start of onOperationEnded, whatever the outcome.
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onOperationEnded(int flowId, RequestResult response) {
		// Retry, error and loading views are hidden first, and each failure branch shows retry again.
		mRetryButton.setVisibility(View.GONE);
		mErrorTxt.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		switch (flowId) {
			case IFlowController.FLOW_GET_CATEGORIES:
				// Success needs a non-null response that is not marked failed. A null response
				// falls through to the generic error branch.
				if (response != null && !response.isRequestFailed()) {
					// For this flow, the controller's response object is cast to a Category_Data
					// array.
					Category_Data[] result = (Category_Data[]) response.getRequestResponse();
					parseResponse(result);
				} else if (response != null && (response.getError() instanceof NoConnectionError || response.getError() instanceof TimeoutError)) {
					// Offline: fall back to the cached category list
					Cursor cursor = ElraNorDBHelper.getInstance(mContext).queryData("explore");
					// Only the first cached row is used, and column 1 holds the JSON. The cursor
					// is closed in both branches.
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						String responses = cursor.getString(1);
						Gson gson = new Gson();
						Category_Data[] result = gson.fromJson(responses, Category_Data[].class);
						cursor.close();
						parseResponse(result);
					} else {
						if (cursor != null) {
							cursor.close();
						}
						System.out.print("Alex no internet connection msg from shopbyfragment");
						mErrorTxt.setText(R.string.no_connection);
						mErrorTxt.setVisibility(View.VISIBLE);
						mRetryButton.setVisibility(View.VISIBLE);
					}
				} else {
					mErrorTxt.setText(R.string.something_went_wrong);
					mErrorTxt.setVisibility(View.VISIBLE);
					mRetryButton.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
		}
	}

	private void parseResponse(Category_Data[] result) {
		// A null or empty array shows the generic error with retry and leaves the previous list
		// and grid unchanged.
		if (result != null && result.length > 0) {
			mCategoryList = new ArrayList<Category_Data>(Arrays.asList(result));
			if (!mCategoryList.isEmpty()) {
				mGridAdapter.notifyDataSetChanged();
			} else {
				mErrorTxt.setText(R.string.something_went_wrong);
				mErrorTxt.setVisibility(View.VISIBLE);
				mRetryButton.setVisibility(View.VISIBLE);
			}
		} else {
			mErrorTxt.setText(R.string.something_went_wrong);
			mErrorTxt.setVisibility(View.VISIBLE);
			mRetryButton.setVisibility(View.VISIBLE);
		}
	}

	private class CategoryListAdapter extends BaseAdapter {

		private class ViewHolder {
			ImageView mCatImgView;
			ImageView mCatIcon;
			TextView mCatText;

			public ViewHolder(View convertView) {
				mCatImgView = (ImageView) convertView.findViewById(R.id.cat_image_id);
				mCatIcon = (ImageView) convertView.findViewById(R.id.center_icon);
				mCatText = (TextView) convertView.findViewById(R.id.items_text_id);
			}
		}

		/**
		 * Action of the latest touch on any tile, shared by all tiles. onSpringAtRest reads it to
		 * decide whether to click.
		 */
		private int mEvent;
		private final LayoutInflater mInflater;

		/**
		 * mContext is already set here because onAttach runs before onCreateView builds this
		 * adapter.
		 */
		CategoryListAdapter() {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (mCategoryList == null) {
				return 0;
			}
			return mCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so the lookups by id run once
			// per inflated view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.nearby_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mCatText.setText(mCategoryList.get(position).TEXT);
			AQuery cat_image_query = new AQuery(convertView);
			// Both images are cached in memory and on disk. The background has a fallback drawable
			// and the app's default image as a preset, while the icon has neither.
			cat_image_query.id(holder.mCatImgView).image(mCategoryList.get(position).GRID_BG, true, true, 0, R.drawable.blank_mage, AppController.getInstance().getDefaultImage(), AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
			cat_image_query.id(holder.mCatIcon).image(mCategoryList.get(position).GRID_ICON, true, true, 0, 0, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
			final View touchedView = convertView;
			// Press animation: scale down on touch, then open the item once the spring settles after release
			touchedView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Listeners from earlier touches, possibly on other tiles, are removed first.
					// Only this tile then scales, and only this tile can be clicked when the
					// spring rests.
					mScaleSpring.removeAllListeners();
					mScaleSpring.addListener(new SimpleSpringListener() {
						@Override
						public void onSpringUpdate(Spring spring) {
							// Maps spring value 0..1 to scale 1..0.5, e.g. 0.5 gives 0.75, so a
							// fully pressed tile is half size.
							float val = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.5);
							touchedView.setScaleX(val);
							touchedView.setScaleY(val);
						}

						@Override
						public void onSpringAtRest(Spring spring) {
							super.onSpringAtRest(spring);
							// Rest after ACTION_DOWN or ACTION_CANCEL leaves the tile alone; only
							// rest after ACTION_UP clicks it.
							if (mEvent == MotionEvent.ACTION_UP) {
								// Goes through the grid so onItemClick runs just as for a normal
								// tap.
								mGrid.performItemClick(touchedView, position, position);
							}
						}
					});
					mEvent = event.getAction();
					switch (mEvent) {
						case MotionEvent.ACTION_DOWN:
							mScaleSpring.setEndValue(1);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							mScaleSpring.setEndValue(0);
							break;
						default:
							break;
					}
					// Returning true consumes every event, so the grid's own tap handling never
					// fires and clicks come only from the spring.
					return true;
				}
			});
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// TYPE picks the target screen, and an unknown TYPE does nothing. Every branch starts its
		// activity and then applies the same slide-in transition.
		switch (mCategoryList.get(position).TYPE) {
			case "ONLINE":
				Intent discountC = new Intent(mContext, Discount_Coupon_Activity.class);
				startActivity(discountC);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
				break;
			case "CAT":
				Intent search = new Intent(mContext, SearchResultScreen.class);
				search.putExtra("name", mCategoryList.get(position).HEADING);
				search.putExtra("key", mCategoryList.get(position).KEY);
				search.putExtra("FROM", AppConstants.EXPLORE);
				search.putExtra("type", 1);
				startActivity(search);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
				break;
			case "FMCG":
				Intent fmcgT = new Intent(mContext, FMCG_Activity.class);
				// The whole Category_Data goes as the extra, so it must be Serializable or
				// Parcelable for this putExtra overload to compile.
				fmcgT.putExtra("extra", mCategoryList.get(position));
				startActivity(fmcgT);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
				break;
			case "CBG":
				Intent cbg = new Intent(mContext, Cashback_Grocery_Activity.class);
				cbg.putExtra("name", mCategoryList.get(position).TEXT);
				startActivity(cbg);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
				break;
			case "CBN":
				Intent cashBackN = new Intent(mContext, Cashback_Deal_Activity.class);
				cashBackN.putExtra("name", mCategoryList.get(position).TEXT);
				startActivity(cashBackN);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
				break;
			case "CCDC":
				Intent ccdc = new Intent(mContext, Card_offers_Activity.class);
				startActivity(ccdc);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
				break;
			case "BRANDS":
				Intent brs = new Intent(mContext, Brands_Activity.class);
				brs.putExtra("key", mCategoryList.get(position).KEY);
				startActivity(brs);
				((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.activity_close_scale);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {

	}
}
