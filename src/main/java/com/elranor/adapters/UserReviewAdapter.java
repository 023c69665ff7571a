/*
 * Binds user-review records to rows showing the avatar, an optional badge image, up to two photos,
 * the rating, review, follower and like counts, the HTML review text, the date, the outlet and the
 * follow state. The follow icon, the like and dislike texts and both photos share the
 * constructor's listener and carry the row position as their tag, so the listener can tell the
 * views apart by id and read the position. Numeric fields arrive as strings and are parsed while
 * binding, so a non-numeric RATE, USEROPCNT, FOLLOWERSCNT, LIKE or DISLIKE throws a
 * NumberFormatException. setItems does not notify the list view.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elranor.R;
import com.elranor.model.UserReview_Data;

import java.util.List;

public class UserReviewAdapter extends BaseAdapter {
	
	private Activity activity;
	private View.OnClickListener mListener;
	private List<UserReview_Data> items;
	
	public UserReviewAdapter(Activity activity, View.OnClickListener listener,
			List<UserReview_Data> items) {
		this.activity = activity;
		this.items = items;
		this.mListener = listener;
	}
	
	public void setItems(List<UserReview_Data> items) {
		this.items = items;
	}
	
	/**
	 * Throws on an empty list, because the index would be -1.
	 */
	public UserReview_Data getLastItem(){
		return items.get(items.size()-1);
	}
	/**
	 * Assumes a non-null list, as given to the constructor or to setItems.
	 */
	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView userImage;
		public ImageView followImage;
		public TextView followersCountText;
		public TextView reviewCountText;
		public TextView userName;
		public TextView outlet;
		public TextView descripition;
		public TextView date;
		public RatingBar rateBar;
		public TextView like;
		public TextView dislike;
		public ImageView reviewIMG1;
		public ImageView reviewIMG2;
		public TextView badge;
		public ImageView mBadheImgView;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view;
		ViewHolder holder = null;
		// A fresh row is inflated and its holder cached; a recycled row supplies its holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.user_review_item, parent, false);
			
			holder.rateBar=(RatingBar) view.findViewById(R.id.ratingbar);
		
			holder.userImage = (ImageView) view.findViewById(R.id.user_image_id);
			holder.followImage = (ImageView) view
					.findViewById(R.id.follow_image_id);
			holder.userName = (TextView) view.findViewById(R.id.name_txt_id);
			holder.reviewCountText = (TextView) view
					.findViewById(R.id.review_count_id);
			holder.followersCountText = (TextView) view
					.findViewById(R.id.follow_count_id);
			
			holder.descripition = (TextView) view
					.findViewById(R.id.description_id);
			holder.date=(TextView) view.findViewById(R.id.date_id);
			holder.like = (TextView) view.findViewById(R.id.like_tv_id);
			holder.dislike = (TextView) view.findViewById(R.id.dislike_tv_id);
			
			holder.reviewIMG1 = (ImageView) view
					.findViewById(R.id.review_img_1);
			holder.reviewIMG2 = (ImageView) view
					.findViewById(R.id.review_img_2);
			holder.outlet = (TextView) view
					.findViewById(R.id.outlet);
			
			holder.badge = (TextView) view.findViewById(R.id.badge);
			holder.mBadheImgView=(ImageView) view.findViewById(R.id.badge_img);
			view.setTag(holder);
			
		}
		else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		AQuery aq = new AQuery(view);
		
		// The avatar loads with caching on and no placeholder, so a recycled row may briefly show
		// the previous user's picture.
		aq.id(holder.userImage).image(items.get(position).UIMG, true, true, 0, 0, null,
				AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		
		// With no badge image the recycled row's previous image is cleared.
		if(!TextUtils.isEmpty(items.get(position).BADGE_IMG))
			aq.id(holder.mBadheImgView).image(items.get(position).BADGE_IMG, true, true, 0, 0, null,
					AQuery.FADE_IN_NETWORK, AQuery.RATIO_PRESERVE);
		else
			aq.id(holder.mBadheImgView).clear();
		
		// An empty URL hides the photo; otherwise rotate(true) applies the image's orientation and
		// ratio 1 asks for a height equal to the width.
		if (!TextUtils.isEmpty(items.get(position).IMG1)) {
			BitmapAjaxCallback cb = new BitmapAjaxCallback();
			cb.url(items.get(position).IMG1).rotate(true).ratio(1);
			aq.id(holder.reviewIMG1).image(cb);
			holder.reviewIMG1.setVisibility(View.VISIBLE);
		}
		else
			holder.reviewIMG1.setVisibility(View.GONE);
			
		// The second photo follows the same rule on its own, so a review can show only IMG2.
		if (!TextUtils.isEmpty(items.get(position).IMG2)) {
			BitmapAjaxCallback cb = new BitmapAjaxCallback();
			cb.url(items.get(position).IMG2).rotate(true).ratio(1);
			aq.id(holder.reviewIMG2).image(cb);
			holder.reviewIMG2.setVisibility(View.VISIBLE);
		}
		
		else
			holder.reviewIMG2.setVisibility(View.GONE);
				
		// RATE is parsed as a float, e.g. "3.5" fills three and a half stars.
		holder.rateBar.setRating(Float.parseFloat(items.get(position).RATE));
		
		holder.userName.setText(items.get(position).UNAME);
		
		// The counts are parsed to Integer and formatted into the review and follower strings,
		// e.g. "12" becomes 12.
		holder.reviewCountText.setText(activity.getString(R.string.review_text,Integer.valueOf(items.get(position).USEROPCNT)));
		holder.followersCountText.setText(activity.getString(R.string.followers_text,Integer.valueOf(items.get(position).FOLLOWERSCNT)));
		// The review text is treated as HTML, so its tags are rendered rather than shown.
		holder.descripition.setText(Html.fromHtml(items.get(position).REVIEW));
		holder.date.setText(items.get(position).CREATEDON);
		
		// The outlet is hidden when LOCATIONNAME is empty and shown again when a recycled row gets
		// one.
		if(!TextUtils.isEmpty(items.get(position).LOCATIONNAME)){
			holder.outlet.setVisibility(View.VISIBLE);
			holder.outlet.setText(items.get(position).LOCATIONNAME);
		}
		else
			holder.outlet.setVisibility(View.GONE);
		
		holder.badge.setText(items.get(position).BADGE);
		
		// Sets the icon as a background resource chosen by getFollowImage.
		holder.followImage.setBackgroundResource(getFollowImage(items.get(position).ISFOLLOWING));
		holder.like.setText(activity.getString(R.string.like_text, Integer.valueOf(items.get(position).LIKE)));
		holder.dislike.setText(activity.getString(R.string.dislike_txt, Integer.valueOf(items.get(position).DISLIKE)));
		
		// The tags are Integer positions, which the shared listener uses to find the review.
		setClickListeners(holder.followImage, position);
		setClickListeners(holder.like, position);
		setClickListeners(holder.dislike, position);

		setClickListeners(holder.reviewIMG1, position);
		setClickListeners(holder.reviewIMG2, position);
	
		return view;

	}
	
	/**
	 * Only an exact "N" (not following) gives the follow drawable; any other value gives unfollow,
	 * and a null value throws.
	 */
	public int getFollowImage(String value) {
		if (value.equals("N"))
			return R.drawable.follow;
		else
			return R.drawable.unfollow;
	}
	
	/**
	 * Overwrites the view's tag, which is why it is used only on child views and never on the row
	 * root that holds the holder.
	 */
	public void setClickListeners(View view, int position) {
		view.setOnClickListener(mListener);
		view.setTag(position);
	}
	
}
