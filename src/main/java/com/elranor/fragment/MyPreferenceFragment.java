/*
 * Shows preference items in a grid of cards, where a tap toggles an item's SELECTED flag and
 * redraws the grid with a highlight and tick mark. setData can run before or after the view
 * exists: the lists are kept in the fragment and handed to the adapter in onCreateView or right
 * away. Fragment and adapter share the same list objects, so toggles made in onItemClick are
 * visible to getView and to callers of getData.
 */
package com.elranor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.R;
import com.elranor.model.PreferenceItem;

import java.util.ArrayList;

public class MyPreferenceFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	Activity mActivity;

	MyPreferenceAdapter mAdapter;

	GridView mList;

	/**
	 * Shared by reference with the adapter; onItemClick changes these objects' SELECTED flags, and
	 * getData returns them with those changes.
	 */
	ArrayList<PreferenceItem> mItems;

	ArrayList<PreferenceItem> mHeaders;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public static MyPreferenceFragment getInstance() {
		return new MyPreferenceFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mypreference_fragment, container,
				false);
		mAdapter = new MyPreferenceAdapter(mActivity);
		// Without earlier setData the adapter keeps its empty lists, so getCount returns 0 and the
		// grid starts empty.
		if (mItems != null) {
			mAdapter.setData(mHeaders, mItems);
		}
		mList = (GridView) v.findViewById(R.id.grid);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		return v;
	}

	public ArrayList<PreferenceItem> getData() {
		return mItems;
	}

	public SparseBooleanArray getCheckedItems() {
		// Reads the GridView's own checked positions, which depend on its choice mode and are
		// separate from the SELECTED flags that onItemClick toggles.
		return mList.getCheckedItemPositions();
	}

	private class MyPreferenceAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		/**
		 * Start empty so the adapter reports zero rows before any data is set.
		 */
		ArrayList<PreferenceItem> mHeaders = new ArrayList<>();

		ArrayList<PreferenceItem> mItems = new ArrayList<>();

		public MyPreferenceAdapter(Activity activity) {
			mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setData(ArrayList<PreferenceItem> headers,
				ArrayList<PreferenceItem> items) {
			// Stores the caller's references, not copies, so later changes to the fragment's lists
			// show up here after notifyDataSetChanged.
			mHeaders = headers;
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public ImageView image_id;
			public TextView name;
			public ImageView tickImage;
			public TextView title;
			CardView parentView;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// Inflates and looks up the child views once per row view and keeps them in a holder
			// in the view's tag; recycled views reuse that holder.
			if (convertView == null) {

				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.favorite_category_grid_item,
						parent, false);
				holder.image_id = (ImageView) v.findViewById(R.id.card_id);
				holder.name = (TextView) v.findViewById(R.id.card_offers_id);
				holder.tickImage = (ImageView) v.findViewById(R.id.tick_image);
				holder.parentView = (CardView) v.findViewById(R.id.parent_view);
				v.setTag(holder);
			} else
				holder = (ViewHolder) v.getTag();

			PreferenceItem item = mItems.get(position);
			// Both branches set the background and tick, so a recycled view never keeps the
			// previous row's selection look.
			if (item.SELECTED) {
				holder.parentView
						.setCardBackgroundColor(getResources().getColor(
								R.color.card_selection_bg));
				holder.tickImage.setVisibility(View.VISIBLE);
			} else {
				holder.parentView.setCardBackgroundColor(getResources().getColor(
						R.color.white));
				holder.tickImage.setVisibility(View.GONE);
			}
			// Loads the item's image into the card with caching enabled and a fade-in when the
			// image comes from the network.
			AQuery aquery = new AQuery(v);
			aquery.id(holder.image_id).image("http://images.shop.example/" + item.IMG,
					true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);
			holder.name.setText(item.ANS);
			return v;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the flag in the shared list; notifyDataSetChanged then makes getView apply the new
		// background and tick.
		if (!mItems.get(position).SELECTED) {
			mItems.get(position).SELECTED = true;
		} else {
			mItems.get(position).SELECTED = false;
		}
		mAdapter.notifyDataSetChanged();
	}

	public void setData(ArrayList<PreferenceItem> headers,
			ArrayList<PreferenceItem> items) {
		mHeaders = headers;
		mItems = items;
		// If setData runs before onCreateView, the lists are only stored in the fragment. The
		// adapter created later receives them in onCreateView.
		if (mAdapter != null) {
			mAdapter.setData(mHeaders, mItems);
			mAdapter.notifyDataSetChanged();
		}
	}

}
