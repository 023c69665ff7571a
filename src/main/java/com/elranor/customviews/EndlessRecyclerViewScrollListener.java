package com.elranor.customviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list is scrolled to within a few items of
 * its end, once per page, until the item count grows again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

	/** Items left below the last visible one when the next page is asked for. */
	private int visibleThreshold = 5;
	/** Page 1 is loaded by the screen itself, so the first call asks for page 2. */
	private int currentPage = 1;
	private int previousTotalItemCount = 0;
	private boolean loading = true;
	private final int startingPageIndex = 1;

	private final LinearLayoutManager mLayoutManager;

	public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
		this.mLayoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
		int totalItemCount = mLayoutManager.getItemCount();

		// The list was cleared: start over.
		if (totalItemCount < previousTotalItemCount) {
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) {
				this.loading = true;
			}
		}
		// The item count grew: the last page arrived.
		if (loading && (totalItemCount > previousTotalItemCount)) {
			loading = false;
			previousTotalItemCount = totalItemCount;
		}
		if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
			currentPage++;
			onLoadMore(currentPage, totalItemCount, view);
			loading = true;
		}
	}

	public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
