/*
 * Shows a list of image paths or URLs, passed in through the launching intent, in a swipeable
 * pager that opens at a given position, and hands the possibly shortened list back as the activity
 * result. The inner adapter inflates one page per image and loads it asynchronously. For non-URL
 * sources it also shows a delete button that removes the entry from the list. Leaving by back, by
 * the up arrow or by deleting the last image all go through setResult.
 */
package com.elranor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.utils.Utils;

import java.util.ArrayList;

public class Image_Explorer_Activity extends AppCompatActivity {
	int pos=0;
	ArrayList<String> images = new ArrayList<>();

	private ImagePagerAdapter mAdapter;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	private String mFrom="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_result_activity);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		if (myToolbar != null) {
			setSupportActionBar(myToolbar);
			ActionBar actionbar = getSupportActionBar();
			if (actionbar != null) {
				actionbar.setDisplayHomeAsUpEnabled (true);
			}
		}


		pos=getIntent().getIntExtra("position",0);
		images=getIntent().getStringArrayListExtra("extra");
		mFrom = getIntent().getStringExtra("FROM");
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setVisibility(View.GONE);
		mPager = (ViewPager) findViewById(R.id.pager);


		// The adapter holds the same list object as images, so deletions made in the pager are
		// what setResult later returns.
		mAdapter = new ImagePagerAdapter(Image_Explorer_Activity.this,images);
		mPager.setAdapter(mAdapter);
		// Called after setAdapter so the pager already knows the page count for the start
		// position.
		mPager.setCurrentItem(pos);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		switch (item.getItemId()) {


			case android.R.id.home:
				setResult();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}



	/**
	 * This overload returns the current list with RESULT_OK and then finishes.
	 */
	public void setResult(){
		Intent returnIntent = new Intent();
		returnIntent.putStringArrayListExtra("extra",images);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}
	@Override
	public void onBackPressed() {
		// Super is not called; setResult's finish closes the activity so the result is always
		// delivered.
		setResult();
		}



	public class ImagePagerAdapter extends PagerAdapter {

		ArrayList<String > imageArray;
		LayoutInflater inflater;
		int screenWidth = 0;
		AQuery  aq;

		BitmapAjaxCallback cb;
		public ImagePagerAdapter(Context con,
								 ArrayList<String> imageArray) {
			this.inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imageArray = imageArray;
			this.aq = new AQuery(con);
			// Used only as the decode target width for non-URL images.
			screenWidth = Utils.getScreenDimen(con).x;
		}

		@Override
		public int getCount() {
			return imageArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the inflated item roots, cast to RelativeLayout here and in destroyItem.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView = inflater.inflate(R.layout.image_explorer_item,container, false);
			ImageView view = (ImageView) itemView.findViewById(R.id.image_item);
			ImageView delete = (ImageView) itemView.findViewById(R.id.delete_item);
			ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.progressbar);

			// FROM is compared ignoring case; a missing or different value makes entries deletable
			// and scaled to screen width.
			if (mFrom != null && mFrom.equalsIgnoreCase("URL")) {
				delete.setVisibility(View.GONE);
				cb = new BitmapAjaxCallback();
				cb.url(imageArray.get(position)).rotate(true).ratio(1);
				aq.id(view).image(cb);

			}else{
				delete.setVisibility(View.VISIBLE);
				cb = new BitmapAjaxCallback();
				cb.url(imageArray.get(position)).targetWidth(screenWidth).rotate(true);
				aq.id(view).image(cb);
			}
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mutates the activity's shared list at the position captured when this page
					// was built.
					imageArray.remove(position);
					mAdapter.notifyDataSetChanged();
					// Deleting the last image ends the activity with an empty list.
					if(imageArray.size() == 0){
						setResult();
					}
				}
			});


			((ViewPager) container).addView(itemView);

			return itemView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);

		}

		@Override
		public int getItemPosition(Object object) {
			// Forces the pager to rebuild every page after notifyDataSetChanged, so pages and
			// their captured positions match the shortened list.
			return POSITION_NONE;
		}


	}


}
