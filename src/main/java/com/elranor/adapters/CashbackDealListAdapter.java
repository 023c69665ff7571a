/*
 * Shows cashback deals in a list: merchant name, location, deal heading, a rounded price and a
 * cashback label for club deals. Each deal's image is loaded through AQuery. setItems replaces the
 * list, and getLastItem returns the final deal.
 */
package com.elranor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.R;
import com.elranor.model.Deals_List_Data;

import java.util.List;

public class CashbackDealListAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    private Activity activity;
    private List<Deals_List_Data> items;

    public CashbackDealListAdapter(Activity activity,
                                   List<Deals_List_Data> items) {
        this.activity = activity;
        this.items = items;
        mInflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the reference only; rows change after the adapter is notified.
     */
    public void setItems(List<Deals_List_Data> items) {
        this.items = items;
    }

    public Deals_List_Data getLastItem() {
        // The list must not be empty: with no items the index is -1, and get throws.
        return items.get(items.size() - 1);
    }

    @Override
    public int getCount() {
        // items must be non-null, whether it came from the constructor or from setItems.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.cashback_deal_list_item, parent, false);

            holder.image_id = (ImageView) convertView.findViewById(R.id.deal_image_id);
            holder.heading = (TextView) convertView.findViewById(R.id.deal_heading_id);
            holder.distance = (TextView) convertView.findViewById(R.id.deal_distance_id);
            holder.detail = (TextView) convertView.findViewById(R.id.deal_detail_id);
            holder.price = (TextView) convertView.findViewById(R.id.deal_price_id);
            holder.mCBTxtView = (TextView) convertView.findViewById(R.id.cashback_txt_id);
            holder.mRelLayout = (RelativeLayout) convertView.findViewById(R.id.price_layout);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AQuery aQuery = new AQuery(convertView);

        // The image is cached in memory and on disk, with no fallback drawable and no preset
        // bitmap.
        aQuery.id(holder.image_id).image(items.get(position).IMG_URL, true, true, 0, 0, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);

        holder.heading.setText(items.get(position).MER_NAME);
        holder.distance.setText(items.get(position).LOCATION);
        holder.detail.setText(items.get(position).DEAL_HEADING);

        // The total is rounded to a whole number before it is formatted into add_price_txt, so
        // 249.5 gives 250 and 249.4 gives 249.
        holder.price.setText(activity.getString(R.string.add_price_txt, String.valueOf(Math.round(items.get(position).GRAND_TOTAL))));

        // A deal whose ISCLUBM is set and is not CBN, ignoring case, shows the cashback label with
        // the price block aligned right. A null ISCLUBM or CBN hides the label and aligns left.
        // Both branches set both properties because rows are recycled.
        if (null != items.get(position).ISCLUBM && !items.get(position).ISCLUBM.equalsIgnoreCase("CBN")) {
            holder.mCBTxtView.setVisibility(View.VISIBLE);
            holder.mRelLayout.setGravity(Gravity.RIGHT);
        } else {
            holder.mCBTxtView.setVisibility(View.GONE);
            holder.mRelLayout.setGravity(Gravity.LEFT);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView heading;
        public TextView detail;
        public TextView price;
        public ImageView image_id;
        public TextView distance;
        public ImageView cashbackButton;
        public TextView mCBTxtView;
        public RelativeLayout mRelLayout;
    }
}
