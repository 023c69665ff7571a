/*
 * Shows a grid of preference items that the user switches on and off by tapping. The caller
 * supplies the list through setData, which the fragment keeps as mData and hands to the inner
 * adapter; each tap flips the SELECTED flag of the item at that position and redraws, and getData
 * returns that same list with the flags as changed. setData uses mAdapter, so onCreateView must
 * have run before it is called. The adapter draws each item with a remote image, its ANS text, and
 * a highlighted card with a tick when it is selected.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.R;
import com.elranor.model.PreferenceItem;

import java.util.ArrayList;

public class BrandsPreferenceFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

	Activity mActivity;
	GridView mGrid;
	BrandPreferenceAdapter mAdapter;
	ArrayList<PreferenceItem> mData;
	Button mUpdate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public static BrandsPreferenceFragment getInstance() {
		return new BrandsPreferenceFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brand_preference_fragment, container, false);
		mAdapter = new BrandPreferenceAdapter(mActivity);
		mGrid = (GridView) view.findViewById(R.id.grid);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the flag in place on the shared list: an item at false becomes true, and a second
		// tap returns it to false.
		if (!mData.get(position).SELECTED) {
			mData.get(position).SELECTED = true;
		} else {
			mData.get(position).SELECTED = false;
		}
		// Passing the list again keeps the adapter pointing at mData; the notify call then redraws
		// the card colour and tick.
		mAdapter.setData(mData);
		mAdapter.notifyDataSetChanged();
	}

	public void setData(ArrayList<PreferenceItem> data) {
		// The list object itself is kept, so toggles made by taps are seen by whoever holds the
		// same list, including callers of getData.
		mData = data;
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
	}

	public ArrayList<PreferenceItem> getData() {
		return mData;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	private class BrandPreferenceAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount returns 0 before setData is called.
		 */
		ArrayList<PreferenceItem> mItems = new ArrayList<PreferenceItem>();
		LayoutInflater mInflater;

		public BrandPreferenceAdapter(Activity act) {
			mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(ArrayList<PreferenceItem> data) {
			mItems = data;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int i) {
			return mItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * The value returned here must be greater than or equal to 0 and less than
		 * getViewTypeCount(). This class does not override that method, so it keeps the
		 * BaseAdapter value of 1, and every item reports type 0 as they all share one layout.
		 */
		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up only when a new cell is inflated; a recycled cell gets
			// them back from the ViewHolder stored as its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.brand_fragment_grid_item, null);
				holder = new ViewHolder();
				holder.cardImage = (ImageView) convertView.findViewById(R.id.card_id);
				holder.offerText = (TextView) convertView.findViewById(R.id.card_offers_id);
				holder.tickImage = (ImageView) convertView.findViewById(R.id.tick_image);
				holder.parentView = (CardView) convertView.findViewById(R.id.parent_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AQuery aq = new AQuery(convertView);
			// The item's IMG is appended to a fixed base address; both cache flags are on, the
			// image fades in when loaded from the network, and the Float.MAX_VALUE ratio keeps the
			// image's own aspect ratio.
			aq.id(holder.cardImage).image("http://images.brandcdn.example/" + mItems.get(position).IMG, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

			holder.offerText.setText(mItems.get(position).ANS);

			// Both branches set the background and the tick visibility because a recycled cell
			// still carries the previous item's state.
			if (mItems.get(position).SELECTED) {
				holder.parentView.setCardBackgroundColor(getResources().getColor(R.color.card_selection_bg));
				holder.tickImage.setVisibility(View.VISIBLE);
			} else {
				holder.parentView.setCardBackgroundColor(getResources().getColor(R.color.white));
				holder.tickImage.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches the four child views of one grid cell so getView does not search for them on
		 * every redraw.
		 */
		public class ViewHolder {
			ImageView cardImage;
			TextView offerText;
			ImageView tickImage;
			CardView parentView;
		}
	}
}
