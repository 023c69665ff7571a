/*
 * Supplies a ViewPager with manual pages built from two resource arrays that the constructor reads
 * once into plain arrays. Each page is inflated on demand, added to the container and returned as
 * its own key. So isViewFromObject compares by identity, and destroyItem removes that same view
 * when the pager drops the page.
 */
package com.elranor.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.elranor.R;

/**
 * Pages of the cashback "how it works" manual: page i shows image i of the first array (an array
 * of drawables) above text i of the second (a string array).
 */
public class Cashback_Manual_Adapter extends PagerAdapter {

    private final Context mContext;
    private final int[] mImages;
    private final String[] mTexts;

    public Cashback_Manual_Adapter(Context context, int imagesArrayId, int textArrayId) {
        mContext = context;
        // The TypedArray is turned into plain resource ids and then recycled, so it is not kept.
        // Any entry that is not a resource reference becomes 0 through the default argument.
        TypedArray images = context.getResources().obtainTypedArray(imagesArrayId);
        mImages = new int[images.length()];
        for (int i = 0; i < mImages.length; i++) {
            mImages[i] = images.getResourceId(i, 0);
        }
        images.recycle();
        mTexts = context.getResources().getStringArray(textArrayId);
    }

    @Override
    public int getCount() {
        // The page count is the length of the shorter array, so a position never indexes past
        // either one. For example, 5 images and 4 texts give 4 pages, and the fifth image is never
        // shown.
        return Math.min(mImages.length, mTexts.length);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.cashback_manual_item, container, false);
        ImageView image = (ImageView) page.findViewById(R.id.manual_image);
        TextView text = (TextView) page.findViewById(R.id.manual_text);
        // An id of 0 (an unresolved entry) is skipped, leaving whatever image the layout itself
        // declares.
        if (mImages[position] != 0) {
            image.setImageResource(mImages[position]);
        }
        text.setText(mTexts[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
