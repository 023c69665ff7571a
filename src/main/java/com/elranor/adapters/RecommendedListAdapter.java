/*
 * Binds a list of recommended-deal records to list rows and reuses each inflated row through a
 * holder stored in the row's tag. For each record, getView fills the image, merchant name,
 * location, heading and price, sets the buy-button label from the record's ISCLUBM code, and shows
 * a cashback icon for three of those codes. The buy button gets the listener passed to the
 * constructor and carries the row position as its tag, so that one listener can tell which item
 * was tapped. setItems only swaps the list, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.R;
import com.elranor.model.Recommended_Deals_Data;

import java.util.List;

public class RecommendedListAdapter extends BaseAdapter {
  
  private Activity activity;
  View.OnClickListener listener;
  private List<Recommended_Deals_Data> items;
  
  
  public RecommendedListAdapter(Activity activity,View.OnClickListener listener,
      List<Recommended_Deals_Data> items) {
    this.activity = activity;
    this.items = items;
    this.listener=listener;
  }
  
  public void setItems(List<Recommended_Deals_Data> items) {
    this.items = items;
  }
  
  /**
   * On an empty list, size()-1 is -1 and get throws, so callers need at least one item.
   */
  public Recommended_Deals_Data getLastItem(){
    return items.get(items.size()-1);
  }
  
  @Override
  public int getCount() {
    // Assumes items is non-null; the constructor stores whatever list it is given.
    return items.size();
  }
  
  public Object getItem(int position) {
    return items.get(position);
  }
  
  public long getItemId(int position) {
    return position;
  }
  
  /**
   * Caches the row's child views so that a recycled row skips the findViewById lookups.
   */
  public class ViewHolder {
    public ImageView image_id;
    public TextView heading;
    public TextView distance;
    public TextView detail;
    public TextView price;
    public TextView buyButton;
    public ImageView mCashbackView;
  }
  
  public View getView(final int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) activity
        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    View view;
    ViewHolder holder = null;
    // A null convertView means a fresh row to inflate and cache; otherwise the holder saved in the
    // recycled row's tag is reused.
    if (convertView == null) {
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.recommended_list_item, parent, false);
      
      holder.image_id = (ImageView) view.findViewById(R.id.deal_image_id);
      holder.heading = (TextView) view.findViewById(R.id.deal_heading_id);
      holder.distance=(TextView) view.findViewById(R.id.deal_distance_id);
      holder.detail = (TextView) view.findViewById(R.id.deal_detail_id);
      holder.price = (TextView) view.findViewById(R.id.deal_price_id);
      holder.buyButton = (TextView) view.findViewById(R.id.button_id);
      holder.mCashbackView = (ImageView) view
        .findViewById(R.id.cashback_id);
      
      view.setTag(holder);
      
    } else {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    }
    AQuery aq = new AQuery(view);
    Recommended_Deals_Data item = items.get(position);
    
    // Loads with memory and file caching on and no placeholder or fallback image.
    aq.id(holder.image_id).image(item.IMG_URL, true, true, 0, 0, null, AQuery.FADE_IN_NETWORK,
        AQuery.RATIO_PRESERVE);
    
    holder.heading.setText(item.MER_NAME);
    holder.distance.setText(item.LOCATION);
    
    // An empty heading clears the detail text.
    if (!TextUtils.isEmpty(item.DEAL_HEADING))
      holder.detail.setText(item.DEAL_HEADING.trim());
    else
      holder.detail.setText("");

    // A total of exactly zero shows the free-coupon text; otherwise the total is rounded, e.g.
    // 149.6 becomes "150" inside add_price_txt.
    if (item.GRAND_TOTAL == 0) {
      holder.price.setText(R.string.free_coupon_txt);
    }
    else {
      holder.price.setText(activity.getString(R.string.add_price_txt,
          String.valueOf(Math.round(item.GRAND_TOTAL))));
    }
    holder.buyButton.setText(checkBuyNowText(item.ISCLUBM));
    
    // The tag set here is on the button, so it does not overwrite the holder stored on the row
    // view.
    setClickListeners(holder.buyButton, position);
    
    // The match ignores case, and a null code hides the icon; both branches set visibility because
    // a recycled row may still show the icon from its previous item.
    if (item.ISCLUBM != null
        && (item.ISCLUBM.equalsIgnoreCase("CBG") || item.ISCLUBM.equalsIgnoreCase("CBF") || item.ISCLUBM
            .equalsIgnoreCase("CBN"))) {
      holder.mCashbackView.setVisibility(View.VISIBLE);
    }
    else
      holder.mCashbackView.setVisibility(View.GONE);
    
    return view;
  }
  
  /**
   * Matches case-sensitively: "FREE" gives get_it_free, "Y" or "N" gives buy_now_txt, and anything
   * else, including null or "CBG", gives view_deal.
   */
  private String checkBuyNowText(String mText) {
    
    if (mText != null && (mText.equals("FREE") || mText.equals("Y") || mText.equals("N"))) {
      if(mText.equals("FREE"))
        return activity.getString(R.string.get_it_free);
      return activity.getString(R.string.buy_now_txt);
    } else {
      
      return activity.getString(R.string.view_deal);
    }
    
  }
  
  /**
   * Replaces the view's tag with the Integer position, so it must not be called on a row root
   * whose tag holds the holder.
   */
  public void setClickListeners(View view, int position) {
    view.setOnClickListener(listener);
    view.setTag(position);
  }
  
}
