/*
 * All photos of a merchant outlet in a grid, under the merchant's logo and name. The list of image
 * URLs comes from the launching intent (imagelist); tapping a photo opens it full screen in
 * Image_Explorer_Activity at that position.
 */
package com.elranor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ViewAll_Images extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Starts as an empty list so the grid and clicks work with zero photos when the intent has no
     * imagelist extra.
     */
    private ArrayList<String> mImages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_images_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        String name = getIntent().getStringExtra("name");
        String logo = getIntent().getStringExtra("logo");
        // When imagelist is present, that list object itself becomes mImages, which both the grid
        // and the click handler read.
        ArrayList<String> images = getIntent().getStringArrayListExtra("imagelist");
        if (images != null) {
            mImages = images;
        }

        // The name may hold HTML, so it is parsed for both the title and the header; a missing
        // name shows as empty text.
        setTitle(name == null ? "" : Html.fromHtml(name));
        ((TextView) findViewById(R.id.merchant_name_id)).setText(name == null ? "" : Html.fromHtml(name));
        ImageView logoView = (ImageView) findViewById(R.id.merchant_logo);
        // An empty or missing logo URL hides the logo view; otherwise AQuery loads it with memory
        // and file caching, fades it in and keeps the image's own aspect ratio.
        if (!TextUtils.isEmpty(logo)) {
            new AQuery(this).id(logoView).image(logo, true, true, 0, 0, null, AQuery.FADE_IN, AQuery.RATIO_PRESERVE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        GridView grid = (GridView) findViewById(R.id.photos_grid);
        grid.setAdapter(new PhotosAdapter());
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, Image_Explorer_Activity.class);
        // The whole URL list goes to the explorer together with the tapped index, so it opens at
        // that photo.
        intent.putExtra("extra", mImages);
        intent.putExtra("position", position);
        intent.putExtra("FROM", "URL");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PhotosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.merchant_detail_grid_item, parent, false);
                // The caption is hidden only when a cell is inflated; recycled cells keep it
                // hidden because nothing here shows it again.
                convertView.findViewById(R.id.grid_text).setVisibility(View.GONE);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
            // Each cell loads its URL with memory and file caching and the grey placeholder as
            // fallback; the 1.0 ratio makes the image square.
            new AQuery(convertView).id(image).image(mImages.get(position), true, true, 0,
                    R.drawable.img_default_grey, null, AQuery.FADE_IN, 1.0f);
            return convertView;
        }
    }
}
