/*
 * Shows an array of Card_Offer_Data as list rows, each with a logo fetched through the shared
 * Volley ImageLoader, a name, a description, who added it, like and dislike counts, and an
 * optional address. setData stores the array, and getView reads it by position, reusing row views
 * through a ViewHolder kept in each row's tag.
 */
package com.elranor.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elranor.AppController;
import com.elranor.R;
import com.elranor.model.Card_Offer_Data;

public class MerchantDealListAdapter extends BaseAdapter {
	Context mContext;	
	LayoutInflater mInflater;
	ImageLoader mImageLoader;
	Card_Offer_Data[] mDataList;
	Drawable mLocImage;
	
	public MerchantDealListAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = AppController.getInstance().getImageLoader();
		// Loaded once and scaled to half its minimum size. setCompoundDrawables, unlike the
		// IntrinsicBounds variant, draws with the bounds already set; for example, a 48 by 48
		// drawable is drawn at 24 by 24.
		mLocImage=mContext.getResources().getDrawable(R.drawable.location_grey);
		mLocImage.setBounds(0, 0, mLocImage.getMinimumWidth() / 2,mLocImage.getMinimumHeight() / 2);
	}
	
	/**
	 * Keeps the array reference only; the list redraws once notifyDataSetChanged is called.
	 */
	public void setData(Card_Offer_Data[] dataList) {
		mDataList = dataList;
	}
	
	@Override
	public int getCount() {
		// A null array counts as empty, so the adapter can be attached before setData is called.
		if (mDataList != null) {
			return mDataList.length;
		} else {
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Uses position directly as an array index, so this needs a non-null array from setData.
		return mDataList[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder {
		public NetworkImageView mIcon;
		public TextView mName;
		public TextView mDetail;
		public TextView mAddress;
		public TextView mAddedBy;
		public TextView mThumbUp;
		public TextView mThumbDown;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.merchant_deal_listitem_view, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.mIcon =  (NetworkImageView) view.findViewById(R.id.icon);
			viewHolder.mName = (TextView) view.findViewById(R.id.firstLine);
			viewHolder.mAddress = (TextView) view.findViewById(R.id.address);
			viewHolder.mDetail = (TextView) view.findViewById(R.id.secondLine);
			viewHolder.mAddedBy = (TextView) view.findViewById(R.id.vendorname);
			viewHolder.mThumbUp = (TextView) view.findViewById(R.id.thumbup_count);
			viewHolder.mThumbDown = (TextView) view.findViewById(R.id.thumbdown_count);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		Card_Offer_Data data = mDataList[pos];
		// setImageUrl runs on every bind, so a recycled row's logo is replaced by this row's URL.
		viewHolder.mIcon.setImageUrl(data.LOGO, mImageLoader);
		viewHolder.mName.setText(data.INS_NAME);
		viewHolder.mDetail.setText(data.DESC);
		viewHolder.mAddedBy.setText(data.ADDEDBY);
		viewHolder.mThumbUp.setText(data.DEAL_LIKE);
		viewHolder.mThumbDown.setText(data.DEAL_DISLIKE);
		// An empty address hides the view, so a recycled row does not keep the previous row's
		// address and visibility.
		if (!TextUtils.isEmpty(data.ADDRESS)) {
			viewHolder.mAddress.setVisibility(View.VISIBLE);
			viewHolder.mAddress.setText(data.ADDRESS);
			viewHolder.mAddress.setCompoundDrawables(mLocImage, null, null, null);
		} else {
			viewHolder.mAddress.setVisibility(View.GONE);
		}
		
		return view;
	}
	
}
