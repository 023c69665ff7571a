/*
 * Binds SearchResult_FilterData.Results to ListView rows, caching row views in a ViewHolder stored
 * as the row's tag. Each bind loads the image through AQuery and fills the text fields. It then
 * shows or hides distance, price and offer count from the item's values, and finally tags three
 * clickable views with the row position. The showDistance flag fixed at construction decides
 * whether distance can ever appear. setItems only swaps the list, so the caller must notify the
 * adapter afterwards.
 */
package com.elranor.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elranor.R;
import com.elranor.model.SearchResult_FilterData;

import java.util.List;

/**
 * Rows of the paged deal/merchant results (nearby and search). The row body (layout1), the
 * reviews link and the current-offers link go to the given listener with the row position as tag.
 */
public class NewNearByAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * This may be null, in which case getCount reports no rows.
     */
    private List<SearchResult_FilterData.Results> items;
    /** Nearby results show the distance from the searched point. */
    private final boolean mShowDistance;
    private final View.OnClickListener mListener;

    public NewNearByAdapter(Context context, List<SearchResult_FilterData.Results> items,
                            boolean showDistance, View.OnClickListener listener) {
        mContext = context;
        this.items = items;
        mShowDistance = showDistance;
        mListener = listener;
        // The inflater is taken from the context's system service and reused for every row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<SearchResult_FilterData.Results> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SearchResult_FilterData.Results getItem(int position) {
        // This returns the typed item, so callers need no cast. It relies on the position being
        // below getCount.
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
            convertView = mInflater.inflate(R.layout.nearby_result_list_item, parent, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout1);
            holder.image = (ImageView) convertView.findViewById(R.id.deal_image_id);
            holder.merchantName = (TextView) convertView.findViewById(R.id.merchant_name_id);
            holder.heading = (TextView) convertView.findViewById(R.id.deal_heading_id);
            holder.location = (TextView) convertView.findViewById(R.id.loc_id);
            holder.distance = (TextView) convertView.findViewById(R.id.deal_distance_id);
            holder.price = (TextView) convertView.findViewById(R.id.deal_price_id);
            holder.reviews = (TextView) convertView.findViewById(R.id.reviews_id);
            holder.offers = (TextView) convertView.findViewById(R.id.current_offers_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchResult_FilterData.Results item = items.get(position);

        // AQuery loads the image URL into the holder's ImageView, caching in memory and on file
        // with no target width. It falls back to the grey default drawable, fades in and keeps the
        // aspect ratio.
        new AQuery(convertView).id(holder.image).image(item.image, true, true, 0,
                R.drawable.img_default_grey, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);

        // A null name becomes empty text, and any HTML markup in the name is rendered rather than
        // shown raw.
        holder.merchantName.setText(item.MerchantName == null ? "" : Html.fromHtml(item.MerchantName));
        holder.heading.setText(item.name == null ? "" : Html.fromHtml(item.name));
        holder.location.setText(item.Location);

        // Distance appears only in nearby mode and only when it is non-empty. It is hidden
        // explicitly otherwise because recycled rows may still show it.
        if (mShowDistance && !TextUtils.isEmpty(item.distance)) {
            holder.distance.setText(item.distance);
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }

        // Merchant info/review rows have no price; a deal shows its rounded price.
        double price = 0;
        // A null or non-numeric price makes parseDouble throw, which is caught and leaves 0, so
        // the price view is hidden.
        try {
            price = Double.parseDouble(item.marketing_price);
        } catch (Exception e) {
            price = 0;
        }
        if (price > 0) {
            // The price is rounded to a whole number before formatting. For example, "499.6"
            // becomes 500 and is shown through add_price_txt, while "0" or "-5" hides the view.
            holder.price.setText(mContext.getString(R.string.add_price_txt, String.valueOf(Math.round(price))));
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.GONE);
        }

        // The offers link shows only for a positive live-deal count, which is inserted into
        // current_offers_txt.
        if (item.TotalDealLive > 0) {
            holder.offers.setText(mContext.getString(R.string.current_offers_txt, item.TotalDealLive));
            holder.offers.setVisibility(View.VISIBLE);
        } else {
            holder.offers.setVisibility(View.GONE);
        }

        // All three views carry the same position tag and the same listener, so the listener can
        // tell them apart only by which view was clicked.
        setClickListener(holder.layout, position);
        setClickListener(holder.reviews, position);
        setClickListener(holder.offers, position);
        return convertView;
    }

    private void setClickListener(View view, int position) {
        // The tag is rewritten on every bind, since recycled views still hold the position of an
        // earlier row.
        view.setTag(position);
        view.setOnClickListener(mListener);
    }

    /**
     * Filled once when a row is inflated, so rebinding skips the findViewById lookups.
     */
    static class ViewHolder {
        View layout;
        ImageView image;
        TextView merchantName;
        TextView heading;
        TextView location;
        TextView distance;
        TextView price;
        TextView reviews;
        TextView offers;
    }
}
