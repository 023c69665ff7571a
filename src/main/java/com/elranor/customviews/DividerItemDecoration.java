/*
 * getItemOffsets reserves space below each item and onDraw paints the divider into that space.
 * Both use getDividerHeight, so the gap and the drawing always match.
 */
package com.elranor.customviews;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider drawable below every item of a vertical list except the last, and leaves
 * space pixels of gap there.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;
	private final int mSpace;

	public DividerItemDecoration(Drawable divider, int space) {
		this.mDivider = divider;
		this.mSpace = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int count = state.getItemCount();
		// An item with no adapter position, for example one being removed, still gets the gap.
		// Only the last adapter item gets none.
		if (position == RecyclerView.NO_POSITION || position < count - 1) {
			outRect.set(0, 0, 0, getDividerHeight());
		} else {
			outRect.setEmpty();
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mDivider == null)
			return;
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			// Skips the child holding the last adapter item, which has no gap below it.
			if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1)
				continue;
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Starts below the child's bottom margin so the divider fills the reserved offset.
			int top = child.getBottom() + params.bottomMargin;
			mDivider.setBounds(left, top, right, top + getDividerHeight());
			mDivider.draw(c);
		}
	}

	private int getDividerHeight() {
		int height = mDivider == null ? 0 : mDivider.getIntrinsicHeight();
		// The larger of the two sizes: an intrinsic height of 2 with space 8 gives 8, and a null
		// divider gives space alone.
		return Math.max(height, mSpace);
	}
}
