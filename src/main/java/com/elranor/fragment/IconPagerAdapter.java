package com.elranor.fragment;

/**
 * Implemented by pager adapters that supply an icon for each page.
 */
public interface IconPagerAdapter
{
	/** @return the icon resource ID for the page */
	int getIconResId(int index);

	/** @return the number of pages to display */
	int getCount();
}
