/*
 * Builds a row of text tabs inside a horizontal scroll view from a ViewPager's adapter and keeps
 * the selected tab and the pager's page in step in both directions. setViewPager must be called
 * first: it registers this view as the pager's page listener and builds the tabs through
 * notifyDataSetChanged. A tab tap reads the tab's index tag and moves the pager. The pager's
 * onPageSelected calls setCurrentItem, which marks, bolds and centres the matching tab.
 */
package com.elranor.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Strip of tabs above a ViewPager, one per page, titled from the adapter's getPageTitle (with the
 * page icon when the adapter is an IconPagerAdapter). Tapping a tab opens its page; the selected
 * tab follows the pager and is scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the tab's page index, set when the tab is built.
			int newSelected = (Integer) view.getTag();
			if (mViewPager != null)
				mViewPager.setCurrentItem(newSelected);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// With fill-viewport on, the tab row is stretched to at least the scroll view's width, so
		// the weighted tabs share that width.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// Returning early for the same pager keeps this listener from being added to it twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the adapter. */
	private void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// Stays null when the adapter supplies no icons, so tabs show text only.
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		final int count = adapter.getCount();
		final float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setTag(i);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setAllCaps(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// Converts 16 dp to pixels; at density 2.0 this gives 32 px on each side.
			int padding = (int) (16 * density);
			tab.setPadding(padding, 0, padding, 0);
			if (iconAdapter != null) {
				int iconResId = iconAdapter.getIconResId(i);
				// A resource id of 0 means the page has no icon.
				if (iconResId != 0) {
					tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
				}
			}
			// Zero width with weight 1 gives every tab an equal share of the row's width.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		if (mSelectedTabIndex > count) {
			mSelectedTabIndex = count - 1;
		}
		// Syncs the rebuilt tabs to the pager's current page, so the right tab is bold and
		// scrolled into view.
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
			}
			if (isSelected) {
				animateToTab(child);
			}
		}
	}

	private void animateToTab(final View tabView) {
		// Posted so the scroll runs after layout, when the tab's position and width are known.
		post(new Runnable() {
			@Override
			public void run() {
				// Centres the tab: a tab at left 300 and 100 wide, in a 400-wide strip, gives 300
				// - (400 - 100) / 2 = 150.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
