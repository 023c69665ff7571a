/*
 * Feeds a list view with brand logos, one image per row. Each row's image address is built from a
 * base path and fields of the brand record, then loaded through AQuery. A placeholder bitmap is
 * decoded once in the constructor and shared by every row.
 */
package com.elranor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.elranor.R;
import com.elranor.model.Brands_Data;

import java.util.ArrayList;

/**
 * Brands category list Adapter.
 */

public class BrandsCategoryListAdapter extends BaseAdapter {

    public ArrayList<Brands_Data.Brands_Inner_Data> populatedData;
    String imageUrlPath = "http://img.shop.example/uploads/merchant/";
    Bitmap mPresetBitmap;
    LayoutInflater inflater;

    public BrandsCategoryListAdapter(
            ArrayList<Brands_Data.Brands_Inner_Data> populatedData, Context context) {
        this.populatedData = populatedData;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPresetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_mage);
    }

    public void setData(ArrayList<Brands_Data.Brands_Inner_Data> data) {
        // Only swaps the list reference; the list view redraws after the adapter is notified.
        populatedData = data;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; a null from the constructor or from setData makes this call
        // throw.
        return populatedData.size();
    }

    @Override
    public Object getItem(int position) {
        return populatedData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when none is recycled, and its holder is stored as the tag so
        // later calls skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.brand_list_item, parent, false);

            holder = new ViewHolder();

            holder.catImage = (ImageView) convertView.findViewById(R.id.cat_image_id);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null != populatedData) {

            AQuery aQuery = new AQuery(convertView);

            // The address is the base path, then the first ten characters of CreationDate, "/",
            // merchantid, "/logo/", MerchantLogo and ".gif". A CreationDate shorter than ten
            // characters throws StringIndexOutOfBoundsException.
            StringBuffer stringBuffer = new StringBuffer()
                    .append(imageUrlPath)
                    .append(populatedData.get(position).CreationDate.substring(0, 10))
                    .append("/").append(populatedData.get(position).merchantid)
                    .append("/").append("logo/")
                    .append(populatedData.get(position).MerchantLogo)
                    .append(".gif");

            // The logo is cached in memory and on disk, with blank_mage as the fallback and the
            // shared bitmap as the preset.
            aQuery.id(holder.catImage).image(stringBuffer.toString(), true, true, 0, R.drawable.blank_mage, mPresetBitmap, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);

        }
        return convertView;
    }

    public class ViewHolder {
        ImageView catImage;
    }
}
