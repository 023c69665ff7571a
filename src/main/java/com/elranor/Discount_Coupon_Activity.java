/*
 * Shows coupon listings in a ViewPager with one fragment page per entry of a string-array
 * resource, under a tab indicator that hosted fragments can hide or reveal through the
 * bottomTabHandler callbacks. onCreate wires the toolbar, cart and search buttons, builds the
 * adapter, attaches the indicator and opens on the second page. The cart badge is read from a
 * stored count on creation and again on every resume, so changes made in the cart screen show when
 * the user comes back. Taps on the cart and search buttons start other activities.
 */
package com.elranor;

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
import android.widget.TextView;

import com.elranor.cart.CartActivity;
import com.elranor.fragment.Discount_Coupon_Fragment;
import com.elranor.fragment.TabPageIndicator;
import com.elranor.interfaces.bottomTabHandler;
import com.elranor.utils.Preference_Manager;

public class Discount_Coupon_Activity extends AppCompatActivity implements bottomTabHandler,View.OnClickListener {
	private Toolbar toolbar;
	/**
	 * Created in onCreate and attached to mPager before the indicator is bound to the pager.
	 */
	FramgmentAdapter mAdapter;
	ViewPager mPager;
	/**
	 * Loaded once in onCreate; hideTabs and showTabs play the bottom pair on the indicator.
	 */
	Animation bottomSlipUpAnimation,bottomSlideDownAnimation,topSlideUp,topSlideDown;
	TabPageIndicator mTabIndicator;
	private FrameLayout mCartIconLayout;
	private TextView mCartItems;
	private ActionBar mActionbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_coupon_layout);
		toolbar =(Toolbar)findViewById(R.id.my_awesome_toolbar);	
		if(toolbar!=null){
			setSupportActionBar(toolbar);
			mActionbar=getSupportActionBar();
			if(mActionbar!=null){
				mActionbar.setDisplayHomeAsUpEnabled(true);		
			}					
		}
		mActionbar.setTitle(R.string.online_coupon_string);
		mCartIconLayout = (FrameLayout) findViewById(R.id.cart_img_layout);
		mCartIconLayout.setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		mCartItems = (TextView) findViewById(R.id.count);
		// Must run after mCartIconLayout and mCartItems are looked up, since setCartIcon writes to
		// both.
		setCartIcon();
		mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new FramgmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		// The indicator reads pages and titles from the pager, so the adapter has to be set first.
		mTabIndicator.setViewPager(mPager);
		// Index 1 opens the second tab, so discount_coupon_bottom_tabs needs at least two entries.
		mTabIndicator.setCurrentItem(1);
		bottomSlipUpAnimation = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.slide_up);
		bottomSlideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.slide_down);
		topSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
		topSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);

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
		// isShown is false when the view or any ancestor is not visible, so a repeated hide call
		// does not replay the slide-down animation.
		if (mTabIndicator.isShown()) {
			mTabIndicator.setVisibility(View.GONE);
			mTabIndicator.startAnimation(bottomSlideDownAnimation);
		}
	}
	@Override
	public void showTabs() {
		// Mirrors hideTabs: the slide-up only plays when the indicator is not already on screen.
		if (!mTabIndicator.isShown()) {
			mTabIndicator.setVisibility(View.VISIBLE);
			mTabIndicator.startAnimation(bottomSlipUpAnimation);
		}
	}
	/**
	 * Pages are built from two parallel string arrays read from the activity's resources when the
	 * adapter is constructed.
	 */
	public class FramgmentAdapter extends FragmentStatePagerAdapter {
		/**
		 * The page count comes from this array, so discount_coupon_parameters must have at least
		 * as many entries for getItem to index safely.
		 */
		String tabsTitleArray[] = getResources().getStringArray(
				R.array.discount_coupon_bottom_tabs);
		String searchParamenter[] = getResources().getStringArray(R.array.discount_coupon_parameters);
		public FramgmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Each page is a new fragment carrying the parameter at the same position as its
			// title.
			return Discount_Coupon_Fragment.newInstance(searchParamenter[position]);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tabsTitleArray[position];
		}
		@Override
		public int getCount() {
			return tabsTitleArray.length;
		}
		@Override
		public int getItemPosition(Object object) {
			// Answering POSITION_NONE makes every notifyDataSetChanged call drop and rebuild all
			// pages instead of keeping existing ones.
			return POSITION_NONE;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_img_layout:
			Intent intent = new Intent(this, CartActivity.class);
		startActivity(intent);
		break;
		case R.id.search_btn:
			Intent intent2 = new Intent(this, SearchResultScreen.class);
			// Passes type 0 to the search screen, the same value the grocery screen sends.
			intent2.putExtra("type", 0);
			startActivity(intent2);
		break;
		}
	
	}	
	private void setCartIcon() {
		// A missing preference falls back to 0, which hides the cart icon entirely.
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
		// Refreshes the badge after returning from another screen, such as the cart, that may have
		// changed the stored count.
		setCartIcon();
	}	}
