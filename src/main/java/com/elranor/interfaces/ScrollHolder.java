package com.elranor.interfaces;

import android.widget.AbsListView;

/**
 * Interface Used To Sync Two ListViews
 *
 */
public interface ScrollHolder {
    /**
     * OnScroll Call For Scroll Sync ListView
     *
     * @param view             ListView Whose Scroll State Changed
     * @param firstVisibleItem Index of First Visible on ListView
     * @param visibleItemCount Number of Visible Item on Screen
     * @param totalItemCount   Total Item ListView Has
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    /**
     * Lets the other list catch up to a scroll offset so the two lists stay in step; scrollHeight
     * is a pixel offset.
     */
    void adjustScroll(int scrollHeight);
}
