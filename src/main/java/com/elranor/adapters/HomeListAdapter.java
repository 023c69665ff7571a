/*
 * Feeds a home-screen ListView with rows of five kinds, chosen by each HomeData item's record
 * value. Record 0 is a single banner image, records 1 and 4 are a large deal card built from the
 * same layout, record 2 is a pair of deals, and record 3 is a grid of category buttons with a
 * collapsible second row. getView inflates a layout and caches its child views in a ViewHolder
 * only when it gets no recycled row, then binds data on every call, loading images through AQuery
 * and sending taps to the single listener given to the constructor. Tapped child views carry their
 * row position as a tag so that listener can tell rows apart. The category row's expand button
 * drives the height animations at the end of the class, which resize its second row and scroll the
 * list to keep it in view.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.AppController;
import com.elranor.R;
import com.elranor.model.HomeData;
import com.elranor.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	private Activity activity;
	private View.OnClickListener listener;
	private List<HomeData> items;
	/**
	 * Set each time a category row is bound and read when the expand button is tapped, so it
	 * always points at the second row of the category row bound most recently.
	 */
	View rowView;
	/**
	 * Assigned only when a category row is inflated, by casting getView's parent; the expand
	 * animation scrolls this list.
	 */
	ListView mListView;
	/**
	 * Decoded once in the constructor and passed to every image load that uses a preset, so all
	 * rows share one bitmap while their images download.
	 */
	Bitmap mPresetBitmap;
	public HomeListAdapter(Activity activity, View.OnClickListener listener, List<HomeData> items) {
		this.activity = activity;
		this.items = items;
		this.listener=listener;
		mPresetBitmap=BitmapFactory.decodeResource(AppController.getInstance().getResources(), R.drawable.img_default_grey);
	}
	/**
	 * Only swaps the list reference; the ListView shows the new items once notifyDataSetChanged is
	 * called.
	 */
	public void setItems(List<HomeData> items){
		this.items=items;
	}
	/**
	 * Expects a non-empty list: with no items this calls get(-1), which throws
	 * IndexOutOfBoundsException.
	 */
	public HomeData getLastItem(){
		return items.get(items.size()-1);
	}
	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per view type and needs every type below this count, so
		// each record value must fall in 0 to 4.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// The record picks both the layout inflated and the binding branch in getView. ListView
		// only hands back a convertView of the same type, so a reused row's holder already has the
		// fields for its kind filled.
		return items.get(position).record;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items shift in the list.
		return position;
	}
	/**
	 * One holder class serves every row kind; only the fields belonging to the row's own kind are
	 * set, and the rest stay null.
	 */
	public class ViewHolder{
		public ImageView type2_image;
		public RelativeLayout type1_header;
		public ImageView type1_background;
		public TextView mMerchantName;
		public TextView mCategoryName;
		public TextView mDealDesc;
		public RelativeLayout type3_Header;
		public ImageView type3_image_id_first;
		public RelativeLayout type3_firstView;
		public TextView type3_text_id_first;
		public TextView type3_text_id_first_heading;
		public RelativeLayout type3_secondView;
		public TextView type3_text_id_second;
		public ImageView type3_image_id_second;
		public TextView type3_text_id_second_heading;
		public TextView type3_cat_text;
		public TextView type4_restaurants;
		public TextView type4_health_beauty;
		public TextView type4_travel;
		public TextView type4_mis;
		public TextView type4_activities;
		public TextView type4_topdeal;
		public TextView type4_grocery;
		public TextView type4_online;
		public TextView type4_tattoo;
		public TextView type4_expand_category;
		public LinearLayout type4_second_row;
		public Button mViewAll;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int type = getItemViewType(position);
		if (view == null) {
			holder = new ViewHolder();
			// Records 1 and 4 inflate the same layout and look up the same views; they differ only
			// in how they are bound further down.
			switch(type){
			case 0:
				view=inflater.inflate(R.layout.home_list_item_type2, parent, false);
				holder.type2_image=(ImageView) view.findViewById(R.id.type2_image_id);
				break;
			case 1:{
				view = inflater.inflate(R.layout.home_list_item_type1, parent,false);
				holder.type1_header=(RelativeLayout)view.findViewById(R.id.header_id);
				holder.type1_background=(ImageView)view.findViewById(R.id.type1_image_id);
				holder.mMerchantName=(TextView)view.findViewById(R.id.type1_deal_text_id);
				holder.mCategoryName=(TextView)view.findViewById(R.id.cat_type_text_id);
				holder.mDealDesc=(TextView)view.findViewById(R.id.type1_deal_desc);
				holder.mViewAll=(Button) view.findViewById(R.id.view_all);
				break;
				}
			case 2:{
				view=inflater.inflate(R.layout.home_list_item_type3,parent,false);
				holder.type3_Header=(RelativeLayout) view.findViewById(R.id.header3_id);
				holder.type3_cat_text=(TextView) view.findViewById(R.id.cat_type_text3_id);
				holder.type3_text_id_first=(TextView) view.findViewById(R.id.text_id_first);
				holder.type3_text_id_first_heading=(TextView)view.findViewById(R.id.text_id_first_heading);
				holder.type3_image_id_first=(ImageView) view.findViewById(R.id.image_id_first);
				holder.type3_firstView=(RelativeLayout) view.findViewById(R.id.firstView_id);
				holder.type3_text_id_second=(TextView) view.findViewById(R.id.text_id_second);
				holder.type3_text_id_second_heading=(TextView)view.findViewById(R.id.text_id_second_heading);
				holder.type3_image_id_second=(ImageView) view.findViewById(R.id.image_id_second);
				holder.type3_secondView=(RelativeLayout) view.findViewById(R.id.secondView_id);
				break;
			}
			case 4:{
				view = inflater.inflate(R.layout.home_list_item_type1, parent,false);
				holder.type1_header=(RelativeLayout)view.findViewById(R.id.header_id);
				holder.type1_background=(ImageView)view.findViewById(R.id.type1_image_id);
				holder.mMerchantName=(TextView)view.findViewById(R.id.type1_deal_text_id);
				holder.mCategoryName=(TextView)view.findViewById(R.id.cat_type_text_id);
				holder.mDealDesc=(TextView)view.findViewById(R.id.type1_deal_desc);
				holder.mViewAll=(Button) view.findViewById(R.id.view_all);
				break;
				}
			case 3:{
				view=inflater.inflate(R.layout.search_screen_bottom_layout, parent,false);
				
				holder.type4_restaurants=(TextView)view.findViewById(R.id.food_drink_id);
				holder.type4_health_beauty=(TextView)view.findViewById(R.id.health_fitness_id);
				holder.type4_travel=(TextView)view.findViewById(R.id.travel_id);
				holder.type4_mis=(TextView)view.findViewById(R.id.shopping_id);
				holder.type4_activities=(TextView)view.findViewById(R.id.beauty_id);
				holder.type4_topdeal=(TextView)view.findViewById(R.id.receation_id);
				holder.type4_grocery=(TextView)view.findViewById(R.id.grocery_id);
				holder.type4_online=(TextView)view.findViewById(R.id.online_c_id);
				holder.type4_tattoo=(TextView)view.findViewById(R.id.tattoo_id);
				holder.type4_expand_category=(TextView)view.findViewById(R.id.expand_category_button);
				holder.type4_second_row=(LinearLayout)view.findViewById(R.id.category_second_row_id);
				mListView = (ListView) parent;
				break;
			}
			}
			 // The holder is stored as the row's tag only when one of the five cases inflated a
			 // layout, and it is read back from that tag when the row is recycled.
			 if(view!=null){
	        
	            view.setTag(holder);
			 }
	        
		}else{
			holder= (ViewHolder) view.getTag(); 
		}
		
		
		 // A fresh AQuery wraps each row so that its image calls target views inside that row.
		 AQuery aQuery = new AQuery(view); 

		 switch(type){
		 case 0:

           
             // Loads the banner with memory and file caching. The shared preset bitmap is shown
             // while it loads, the grey placeholder is the fallback, and it fades in only when the
             // image comes from the network.
             aQuery.id(holder.type2_image).image(items.get(position).bannerimage, true,   
                     true, 0, R.drawable.img_default_grey, mPresetBitmap, AQuery.FADE_IN_NETWORK,Float.MAX_VALUE);  
             break;
         case 1:{
        	// Header and View All both report this row's position to the shared listener. The card
        	// shows only the first entry of data, so data must hold at least one entry.
        	setClickListeners(holder.type1_header, position);
     		setClickListeners(holder.mViewAll, position);
 	            aQuery.id(holder.type1_background).image(items.get(position).data.get(0).IMG_URL_BIG, true,   
                        true, 0, R.drawable.img_default_grey, mPresetBitmap, AQuery.FADE_IN_NETWORK,Float.MAX_VALUE);  

	            holder.mMerchantName.setText(Utils.removeBackSlash(items.get(position).data.get(0).MER_NAME));
	            holder.mDealDesc.setText(Utils.removeBackSlash(items.get(position).data.get(0).DEAL_HEADING));
	            holder.mCategoryName.setText(Utils.removeBackSlash(items.get(position).name));
	            setTextviewIcon(holder.mCategoryName,items.get(position).key);
 	            
 	            break;
         }
         case 4:{
                // For record 4, only the item at position 0 shows the category header, with View
                // All made INVISIBLE so it still takes its space. Every later row hides the header
                // with GONE, so it takes no space at all.
                if(position==0){
                	holder.type1_header.setVisibility(View.VISIBLE);
                	holder.mViewAll.setVisibility(View.INVISIBLE);
                	holder.mCategoryName.setText(Utils.removeBackSlash(items.get(position).name));
                	setClickListeners(holder.type1_header, position);
                }else{
                	holder.type1_header.setVisibility(View.GONE);
                }
         	    aQuery.id(holder.type1_background).image(items.get(position).data.get(0).IMG_URL_BIG, true,   
                        true, 0, R.drawable.img_default_grey , mPresetBitmap, AQuery.FADE_IN_NETWORK,Float.MAX_VALUE);  
	            holder.mMerchantName.setText(Utils.removeBackSlash(items.get(position).data.get(0).MER_NAME));
	            // Unlike record 1, the heading is trimmed before display here.
	            holder.mDealDesc.setText(Utils.removeBackSlash(items.get(position).data.get(0).DEAL_HEADING.trim()));
	            break;
            }
         case 2:{
        	
        	 // Needs at least two entries in data: entry 0 fills the first set of views and entry
        	 // 1 the second.
        	 holder.type3_text_id_first.setText(Utils.removeBackSlash(items.get(position).data.get(0).DEAL_HEADING));
        	 holder.type3_text_id_first_heading.setText(Utils.removeBackSlash(items.get(position).data.get(0).MER_NAME));
        	 // These two loads pass 0 and null where the other rows pass the grey placeholder and
        	 // the preset bitmap.
        	 aQuery.id(holder.type3_image_id_first).image(items.get(position).data.get(0).IMG_URL_BIG, true,   
                     true, 0,0, null, AQuery.FADE_IN_NETWORK,Float.MAX_VALUE); 
        	 holder.type3_text_id_second.setText(Utils.removeBackSlash(items.get(position).data.get(1).DEAL_HEADING));
        	 holder.type3_text_id_second_heading.setText(Utils.removeBackSlash(items.get(position).data.get(1).MER_NAME));
        	 aQuery.id(holder.type3_image_id_second).image(items.get(position).data.get(1).IMG_URL_BIG, true,   
                     true, 0,0, null, AQuery.FADE_IN_NETWORK,Float.MAX_VALUE);
        	holder.type3_cat_text.setText(Utils.removeBackSlash(items.get(position).name));
        	setTextviewIcon(holder.type3_cat_text,items.get(position).key);
        	// All three views carry the same position tag, so the listener cannot tell the two
        	// deals and the header apart by tag alone.
        	setClickListeners(holder.type3_firstView, position);
        	setClickListeners(holder.type3_secondView, position);
        	setClickListeners(holder.type3_Header,position);
         	 break;
         }
         case 3:
        	// All nine category views carry the same position, so the listener has to tell them
        	// apart by the clicked view itself.
        	setClickListeners(holder.type4_restaurants,position);
 	 		setClickListeners(holder.type4_health_beauty,position);
 	 		setClickListeners(holder.type4_travel,position);
 	 		setClickListeners(holder.type4_mis,position);
 	 		setClickListeners(holder.type4_activities,position);
 	 		setClickListeners(holder.type4_topdeal,position);
 	 		setClickListeners(holder.type4_grocery,position);
 	 		setClickListeners(holder.type4_online,position);
 	 		setClickListeners(holder.type4_tattoo,position);
 	 		rowView=holder.type4_second_row;
 	 		// Each bind replaces the previous click listener. On a tap, isShown decides the
 	 		// direction: a visible second row collapses and the label changes to the
 	 		// more-categories text with a down arrow; otherwise the row expands and the label
 	 		// changes to the less-categories text with an up arrow.
 	 		holder.type4_expand_category.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
 	            if(rowView.isShown()){
 	            	animateCollapsing(rowView); 
 	            	TextView mExpandCategory=(TextView)v;
 	            	mExpandCategory.setText(R.string.more_category);
 	            	mExpandCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.down_arrow_black, 0, 0, 0);
 	            }else{
 	            	animateExpanding(rowView,mListView);
 	            	TextView mExpandCategory=(TextView)v;
 					mExpandCategory.setText(R.string.less_category);
 	            	mExpandCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_arrow_black, 0, 0, 0);
 	            }
 	           }
 	        });
 	 		break;
         }
		return view;
	}
	
	
	/**
	 * Every view passed in shares the one listener from the constructor, and the Integer position
	 * set as its tag is what that listener reads back. Only child views are passed here, so the
	 * row's own ViewHolder tag stays intact.
	 */
	public void setClickListeners(View view, int position){

		view.setOnClickListener(listener);
		view.setTag(position);

		
		}
	

	/**
	 * Compares key in order against fixed strings and string resources, and the first match sets
	 * the left drawable. Any key that matches nothing gets the top deals icon. A null key throws
	 * NullPointerException at the first equals; the catch prints it and leaves whatever drawable
	 * the recycled view already had.
	 */
	public void setTextviewIcon(TextView view,String key ){
		try{
		

			if(key.equals("restaurants")){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.restaurants, 0, 0, 0);	
				
			}else if(key.equals(activity.getString(R.string.travel_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.travel, 0, 0, 0);			
	 		
			}else if(key.equals("health-beauty")){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.health_beauty, 0, 0, 0);	
	 					
			}else if(key.equals("miscellaneous")){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.miscellaneous, 0, 0, 0);	
	 				
			}else  if(key.equals("activities-hobbies")){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activities_hobbies, 0, 0, 0);	
	 				
			}else if(key.equals(activity.getString(R.string.grocery_key))||key.equals(activity.getString(R.string.grocery_offers_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grocery, 0, 0, 0);
			}else if(key.equals(activity.getString(R.string.health_fitness_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.health_fitness, 0, 0, 0);
			}else if(key.equals(activity.getString(R.string.food_drink_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.food_drink, 0, 0, 0);
			}else if(key.equals(activity.getString(R.string.shopping_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping, 0, 0, 0);
			}else if(key.equals(activity.getString(R.string.beauty_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.beauty, 0, 0, 0);
			}else if(key.equals(activity.getString(R.string.recreation_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recreation, 0, 0, 0);
			}else if(key.equals(activity.getString(R.string.recreation_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recreation, 0, 0, 0);
			
			}else if(key.equals(activity.getString(R.string.online_coupons_key))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_coupons, 0, 0, 0);
			}else if(key.equals(activity.getString(R.string.grocery_cashback))){
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.grocery_cashback, 0, 0, 0);
			}else{
				view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_deals , 0, 0, 0);
			}
			

	 			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	 	}

	/**
	 * Animates the height from its current value down to 0, then sets GONE at the end so isShown
	 * is false on the next tap. For example, a 200 px row steps its layout height from 200 to 0.
	 */
	public void animateCollapsing(final View view) {
	    int origHeight = view.getHeight();

	    ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
	    animator.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationEnd(Animator animation) {
	            view.setVisibility(View.GONE);
	        }
	    });
	    animator.start();
	}

	public void animateExpanding(@NonNull final View view, @NonNull final ListView listView){
	    // Made visible before measuring so the row takes part in layout while it grows from 0.
	    view.setVisibility(View.VISIBLE);

	    final View parent = (View) view.getParent();
	    // Measures against the parent's width minus its left and right padding, with unbounded
	    // height, to find the full natural height to grow to.
	    view.measure(
	            View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST),
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
	    );

	    ValueAnimator animator = createHeightAnimator(view, 0, view.getMeasuredHeight());
	    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	        // These values are read once, when the listener is built at the start of the
	        // animation, not on each frame.
	        final int listViewHeight = listView.getHeight();
	        final int listViewBottomPadding = listView.getPaddingBottom();
	        // the list row that contains the expanding view
	        final View v = findDirectChild(view, listView);

	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) {
	            // scroll the list so the growing row stays visible
	            final int bottom = v.getBottom();
	            // Scrolls only when the row's bottom passes the list's height and the row's top is
	            // still below the list top. Example: height 800, bottom 900, padding 20, top 300
	            // scrolls by min(120, 300) = 120 px.
	            if (bottom > listViewHeight) {
	                final int childTop = v.getTop();
	                if (childTop > 0)
	                    listView.smoothScrollBy(Math.min(bottom - listViewHeight + listViewBottomPadding, childTop), 0);
	            }
	        }
	    });
	    animator.start();
	}

	/**
	 * Each frame writes the animated value into the layout params' height and reapplies them. The
	 * view therefore ends at a fixed pixel height equal to end instead of its former height rule.
	 */
	public ValueAnimator createHeightAnimator(final View view, int start, int end) {
	    ValueAnimator animator = ValueAnimator.ofInt(start, end);

	    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	        @Override
	        public void onAnimationUpdate(ValueAnimator valueAnimator) {
	            int value = (Integer) valueAnimator.getAnimatedValue();

	            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
	            layoutParams.height = value;
	            view.setLayoutParams(layoutParams);
	        }
	    });
	    return animator;
	}

	/**
	 * Climbs from view through its parents until the next parent equals the given group. It
	 * returns the ancestor that is a direct child of that group, which in animateExpanding is the
	 * list row.
	 */
	private View findDirectChild(@NonNull View view, @NonNull ViewGroup parent) {
	    View child = null;
	    do {
	        View parentView = (View) view.getParent();
	        if (parentView.equals(parent)) {
	            child = view;
	            break;
	        }
	        view = parentView;
	    } while (child == null);
	    return child;
	}
}
