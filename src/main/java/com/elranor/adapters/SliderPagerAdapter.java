/*
 * Supplies ViewPager pages for a top slider: each TopSliderData becomes an inflated image page,
 * and a tap opens an activity chosen by the record's TYPE. instantiateItem creates and adds each
 * page, and destroyItem removes it; the page view itself is the key object, which is why
 * isViewFromObject compares identity. The listener passed to the constructor is used only by
 * setClickListeners, because instantiateItem attaches its own tap handler to each page. One AQuery
 * built from the context loads all the images.
 */
package com.elranor.adapters;

import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.elranor.AppController;
import com.elranor.Card_offers_Activity;
import com.elranor.Cashback_Deal_Activity;
import com.elranor.Cashback_Grocery_Activity;
import com.elranor.Deal_Detail_Activity;
import com.elranor.Merchant_Detail_Activity;
import com.elranor.R;
import com.elranor.SearchResultScreen;
import com.elranor.WebView_Activity;
import com.elranor.model.TopSliderData;

import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {
  
  public List<TopSliderData> mData;
  
  LayoutInflater inflater;
  AQuery aq;
  View.OnClickListener mListener;
  Context context;
  
  public SliderPagerAdapter(Context context, View.OnClickListener listener,
      List<TopSliderData> dataList) {
    this.mData = dataList;
    
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    this.aq = new AQuery(context);
    this.context = context;
    this.mListener = listener;
    
  }
  
  @Override
  public int getCount() {
    // mData must be non-null; it is public and read directly.
    return mData.size();
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The cast requires the root of slider_image_layout to be a RelativeLayout.
    return view == ((RelativeLayout) object);
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    
    View view = inflater.inflate(R.layout.slider_image_layout, container, false);
    
    ImageView image_id = (ImageView) view.findViewById(R.id.slider_item);
    
    // Shows img_default_grey while the image loads and falls back to the app's default image if
    // loading fails.
    aq.id(image_id).image(mData.get(position).IMAGEURL, true, true, 0, R.drawable.img_default_grey,
        AppController.getInstance().getDefaultImage(), AQuery.FADE_IN_NETWORK,
        AQuery.RATIO_PRESERVE);
    
    ((ViewPager) container).addView(view);
    
    view.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        // The record is fetched at tap time from the captured position, so changes made to mData
        // after the page was created are what the tap sees.
        TopSliderData data = mData.get(position);
        
        // A null record or type ignores the tap, as does any TYPE that no branch below matches.
        if (data == null || data.TYPE == null) {
          return;
        }
        
        // EVENT, COUPON and LAND are compared case-sensitively, while CASHBACK, SEARCH and WEBSITE
        // ignore case.
        if (data.TYPE.equals("EVENT")) {
          Intent intent = new Intent(SliderPagerAdapter.this.context, Deal_Detail_Activity.class);
          intent.putExtra("key", data.EVENT_ID);
          intent.putExtra("name", data.TITLE);
          SliderPagerAdapter.this.context.startActivity(intent);
        }
        else if (data.TYPE.equals("COUPON")) {
          // A non-empty C_LAND wins and opens the merchant; otherwise C_LIST "products" opens card
          // offers, and anything else does nothing.
          if (!TextUtils.isEmpty(data.C_LAND)) {
            Intent intent = new Intent(SliderPagerAdapter.this.context, Merchant_Detail_Activity.class);
            intent.putExtra("MMID", data.C_LAND);
            SliderPagerAdapter.this.context.startActivity(intent);
          } else if (!TextUtils.isEmpty(data.C_LIST) && data.C_LIST.equalsIgnoreCase("products")) {
            Intent intent = new Intent(SliderPagerAdapter.this.context, Card_offers_Activity.class);
            SliderPagerAdapter.this.context.startActivity(intent);
          }
        }
        else if (data.TYPE.equals("LAND")) {
          // Passes L_LAND as the search key and marks the source as the home screen with type 1.
          Intent intent = new Intent(SliderPagerAdapter.this.context, SearchResultScreen.class);
          intent.putExtra("key", data.L_LAND);
          intent.putExtra("name", data.TITLE);
          intent.putExtra("FROM", "HOME_SCREEN");
          intent.putExtra("type", 1);
          SliderPagerAdapter.this.context.startActivity(intent);
        }
        else if (data.TYPE.equalsIgnoreCase("CASHBACK")) {
          // Only "DEAL" or "GROCERY" in C_LAND opens an activity, and each is titled from a string
          // resource rather than from the record.
          if (!TextUtils.isEmpty(data.C_LAND) && data.C_LAND.equalsIgnoreCase("DEAL")) {
            Intent intent = new Intent(SliderPagerAdapter.this.context,
                Cashback_Deal_Activity.class);
            intent.putExtra("name", SliderPagerAdapter.this.context.getString(R.string.deal_cashback_string));
            SliderPagerAdapter.this.context.startActivity(intent);
          } else if (!TextUtils.isEmpty(data.C_LAND) && data.C_LAND.equalsIgnoreCase("GROCERY")) {
            Intent intent = new Intent(SliderPagerAdapter.this.context,
                Cashback_Grocery_Activity.class);
            intent.putExtra("name", SliderPagerAdapter.this.context.getString(R.string.grocery_cashback_string));
            SliderPagerAdapter.this.context.startActivity(intent);
          }
        }
        else if (data.TYPE.equalsIgnoreCase("SEARCH")) {
          // The title serves as both the search key and the screen name.
          Intent intent = new Intent(SliderPagerAdapter.this.context, SearchResultScreen.class);
          intent.putExtra("key", data.TITLE);
          intent.putExtra("name", data.TITLE);
          intent.putExtra("type", 1);
          SliderPagerAdapter.this.context.startActivity(intent);
        }
        else if (data.TYPE.equalsIgnoreCase("WEBSITE")) {
          // C_LAND is passed as the web view's key without an emptiness check.
          Intent intent = new Intent(SliderPagerAdapter.this.context, WebView_Activity.class);
          intent.putExtra("key", data.C_LAND);
          SliderPagerAdapter.this.context.startActivity(intent);
        }
      }
    });
    
    return view;
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager) container).removeView((RelativeLayout) object);
    
  }
  
  /**
   * Attaches the constructor's listener and tags the view with its position, for callers that
   * handle page taps themselves.
   */
  public void setClickListeners(View view, int position) {
    view.setOnClickListener(mListener);
    view.setTag(position);
  }
  
}
