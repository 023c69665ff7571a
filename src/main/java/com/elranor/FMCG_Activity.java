/*
 * Lists grocery offers in a ViewPager whose pages come from one string array, while a second
 * choice, the key taken from fmcg_sort_parameters, is picked either through three bottom tabs or a
 * single-choice filter dialog and is shared by all pages through the activity's key field.
 * Changing the key updates the tab highlights and calls notifyDataSetChanged, which rebuilds every
 * page with the new key because the adapter answers POSITION_NONE; a dialog choice also updates
 * the filter label. Fragments can hide and show the bottom tab bar through bottomTabHandler, and
 * the cart badge is refreshed from a stored count on creation and on each resume.
 */
package com.elranor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elranor.cart.CartActivity;
import com.elranor.dialog.AppDialog;
import com.elranor.fragment.FMCG_Fragment;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.interfaces.bottomTabHandler;
import com.elranor.utils.Preference_Manager;

/**
 * As the AppDialog listener, the activity receives the filter dialog's choice in
 * onClick(DialogInterface, int, String).
 */
public class FMCG_Activity extends AppCompatActivity implements
		bottomTabHandler,View.OnClickListener,AppDialog.AppDialogListener {
	FramgmentAdapter mAdapter;
	ViewPager mPager;
	Animation bottomSlipUpAnimation,bottomSlideDownAnimation,topSlideUp,topSlideDown;
	LinearLayout mBottomTabLayout;
	ImageView mFilterBtn;
	TabPageIndicator mTabIndicator;
	TextView mInstore_tv,mTopOffer_tv,mFree_tv;
	/**
	 * Tracks the current choice from the dialog and the bottom tabs, indexed like keyArray.
	 */
	public int selectedIndex = 0 ;
	private FrameLayout mCartIconLayout;
	private TextView mCartItems;
	/**
	 * key is read by the adapter whenever a page is built; titleArray supplies the filter label
	 * for the same index.
	 */
	String key,titleArray[];
	String keyArray[];
	TextView mFilter_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before the layout is set so the grow-and-fade animation applies to this
		// activity's entrance.
		overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_shrink_fade_out_from_bottom);
		setContentView(R.layout.fmcg_activity);
		Toolbar toolbar =(Toolbar)findViewById(R.id.my_awesome_toolbar);	
		if(toolbar!=null){
			setSupportActionBar(toolbar);
			ActionBar actionBar=getSupportActionBar();
			if(actionBar!=null){
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setTitle(R.string.grocery_string);
			}					
		}
		mCartIconLayout = (FrameLayout) findViewById(R.id.cart_img_layout);
		mCartIconLayout.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		mCartItems = (TextView) findViewById(R.id.count);
		setCartIcon();
		mFilterBtn = (ImageView) findViewById(R.id.filter_btn);
		mFilterBtn.setOnClickListener(this);
		mInstore_tv = (TextView) findViewById(R.id.instore_id);
		mTopOffer_tv = (TextView) findViewById(R.id.top_offers_id);
		mFree_tv = (TextView) findViewById(R.id.free_id);
		mFilter_txt = (TextView) findViewById(R.id.filter);
		mInstore_tv.setOnClickListener(this);
		mTopOffer_tv.setOnClickListener(this);
		mFree_tv.setOnClickListener(this);
		mInstore_tv.setSelected(true);
		// The free tab starts hidden; index 2 stays reachable through the filter dialog.
		mFree_tv.setVisibility(View.GONE);		
		mBottomTabLayout = (LinearLayout) findViewById(R.id.bottom_tab_id);
		mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Both arrays must be loaded before the adapter exists, since getItem reads key; they
		// share one order and need at least three entries for the indices 0 to 2 used below.
		keyArray = getResources().getStringArray(R.array.fmcg_sort_parameters);
		titleArray = getResources().getStringArray(R.array.fmcg_top_tab_headers);
		// Starts on the first key (in store), the tab selected above.
		key = keyArray[0];
		mFilter_txt.setText(titleArray[0].toUpperCase());
		mAdapter = new FramgmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mTabIndicator.setViewPager(mPager);	
		mTabIndicator.setVisibility(View.VISIBLE);	
		bottomSlipUpAnimation = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.slide_up);
		bottomSlideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.slide_down);		
		topSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
		topSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
		Preference_Manager.readInt(this,"SHOW_GOOGLE_AD", 0);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void hideTabs() {
		// Hides the bottom tab bar, not the page indicator as the coupon screen does.
		if (mBottomTabLayout.isShown()) {
			mBottomTabLayout.setVisibility(View.GONE);
			mBottomTabLayout.startAnimation(bottomSlideDownAnimation);
		}
	}
	@Override
	public void showTabs() {
		if (!mBottomTabLayout.isShown()) {
			mBottomTabLayout.setVisibility(View.VISIBLE);
			mBottomTabLayout.startAnimation(bottomSlipUpAnimation);
		}
	}



	@Override
	public void onClick(View v) {
		// Clicks on the bottom tabs clear the tab highlights before the clicked tab is selected.
		if (v == mInstore_tv || v == mTopOffer_tv || v == mFree_tv) {
			mInstore_tv.setSelected(false);
			mTopOffer_tv.setSelected(false);
			mFree_tv.setSelected(false);
		}
		// Cart, search and filter clicks skip the highlight reset above and only act in their own
		// cases.
		switch (v.getId()) {
		case R.id.instore_id:
			v.setSelected(true);
			key = keyArray[0];
			selectedIndex = 0;
			// Tapping the tab that is already selected still rebuilds all pages, unlike the dialog
			// path, which skips an unchanged index.
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.top_offers_id:
			v.setSelected(true);
			key = keyArray[1];
			selectedIndex = 1;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.free_id:
			v.setSelected(true);
			key = keyArray[2];
			selectedIndex = 2;
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.cart_img_layout:
			Intent intent = new Intent(this, CartActivity.class);
			startActivity(intent);
			break;
		case R.id.search_btn:
			Intent intent2 = new Intent(this, SearchResultScreen.class);
			intent2.putExtra("type", 0);
			startActivity(intent2);
			break;
		case R.id.filter_btn:
			// The current index is passed so the dialog opens with that choice checked.
			showFilterDialog(getResources().getStringArray(R.array.fmcg_top_tab_headers),selectedIndex);
			break;
		}
	
	}
	private void setCartIcon() {
		int cartCounts = Preference_Manager.readInt(this,"CART_COUNTS", 0);
		if (cartCounts > 0) {
			mCartIconLayout.setVisibility(View.VISIBLE);
			mCartItems.setText(String.valueOf(cartCounts));
		} else {
			mCartIconLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		setCartIcon();
	}
	
	public class FramgmentAdapter extends FragmentStatePagerAdapter {
		/**
		 * Indexed by page position alongside headerArray, which sets the page count.
		 */
		String searchParamenter[] = getResources().getStringArray(R.array.fmcg_bottom_tabs_parameters);
		String headerArray[] = getResources().getStringArray(R.array.fmcg_bottom_tabs);
		public FramgmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Each page gets the activity's current key plus its own parameter; a page keeps the
			// key it was built with until the next rebuild.
			return FMCG_Fragment.newInstance(key,searchParamenter[position]);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return headerArray[position];
		}
		@Override
		public int getCount() {
			return headerArray.length;
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	private void showFilterDialog( String list[],int selectedItem){
		AppDialog dialog =AppDialog.newInstance(this );
		dialog.setTitle(R.string.select_filter);
		dialog.setSingleChoiceItems(list, selectedItem);
		// Shown through the platform fragment manager, not the support manager that backs the
		// pager.
		dialog.show(getFragmentManager(), "SelectCategory");
	}

	@Override
	public void onClick(DialogInterface dialog, int which, String selected) {
		// The dialog closes first, even when the choice is unchanged.
		dialog.dismiss();
		// Choosing the index already active leaves the pages untouched.
		if( selectedIndex != which){
			key = keyArray[which];
			mFilter_txt.setText(titleArray[which].toUpperCase());
			// Indices 0 to 2 line up with the three tabs; any larger index highlights none of them
			// but still needs entries in keyArray and titleArray.
			mInstore_tv.setSelected(which == 0);
			mTopOffer_tv.setSelected(which == 1);
			mFree_tv.setSelected(which == 2);
			mAdapter.notifyDataSetChanged();
			// Stored last so the next filter dialog opens with this choice checked.
			selectedIndex = which;
		}
	}


}
