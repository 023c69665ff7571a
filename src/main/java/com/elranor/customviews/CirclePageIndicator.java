/*
 * Draws from two inputs: the page count taken from the attached pager's adapter, and the position
 * state that the pager callbacks keep up to date. setViewPager registers this view as a page
 * change listener and seeds mCurrentPage. onPageScrolled stores the page and its fractional
 * offset, so onDraw can slide the filled circle between two centres. onMeasure and onDraw share
 * getStep for circle spacing. Setters that change geometry also request layout, while colour
 * setters only redraw.
 */
package com.elranor.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of circles under a ViewPager, one per page, centred horizontally; the current page's circle
 * is filled and follows the swipe. Page changes are passed on to the listener set with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts at 3dp from the constructor; setRadius changes it and requests a new layout.
	 */
	private float mRadius;
	/** Space between two circles; 0 means one radius. */
	private float mGapWidth;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Page of the filled circle; onDraw clamps it when the adapter has shrunk.
	 */
	private int mCurrentPage;
	/**
	 * Fraction of the way to the next page, set by onPageScrolled and reset to 0 by
	 * onPageSelected.
	 */
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		final float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(Color.TRANSPARENT);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.LTGRAY);
		mPaintStroke.setStrokeWidth(1 * density);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
	}

	public void setPageColor(int pageColor) {
		mPaintPageFill.setColor(pageColor);
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		mPaintStroke.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		mPaintStroke.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setGapWidth(float gapWidth) {
		mGapWidth = gapWidth;
		requestLayout();
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		// Returning early for the same pager keeps this listener from being added to it twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaching from the old pager stops it from moving this indicator.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		if (mViewPager != null) {
			mViewPager.addOnPageChangeListener(this);
			mCurrentPage = mViewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Gives 0 when there is no pager or no adapter, which makes onDraw draw nothing.
	 */
	private int getPageCount() {
		if (mViewPager == null)
			return 0;
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private float getStep() {
		// Centre-to-centre distance: one diameter plus the gap, or plus a radius when the gap is
		// 0. For example, radius 3 and gap 0 give 6 + 3 = 9; gap 4 gives 10.
		return 2 * mRadius + (mGapWidth > 0 ? mGapWidth : mRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = getPageCount();
		if (count == 0) {
			return;
		}
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		final float step = getStep();
		final float totalWidth = (count - 1) * step;
		// Centre of the first circle, chosen so the row sits centred in the padded area. For
		// example, width 100, no padding, 3 pages and step 9 give totalWidth 18 and startX 41, so
		// the centres are 41, 50 and 59.
		final float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - totalWidth / 2f;
		final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float pageFillRadius = mRadius;
		// The stroke is centred on the radius, so the inner fill stops half a stroke width inside
		// it.
		if (mPaintStroke.getStrokeWidth() > 0) {
			pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
		}
		for (int i = 0; i < count; i++) {
			float cx = startX + i * step;
			// Skips drawing the page fill while it is fully transparent, which is the default.
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(cx, cy, pageFillRadius, mPaintPageFill);
			}
			// pageFillRadius differs from mRadius only when the stroke width is above 0, so the
			// outline is drawn only then.
			if (pageFillRadius != mRadius) {
				canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
			}
		}
		// Interpolates between centres. With startX 41, step 9, page 1 and offset 0.5, fillX is 41
		// + 13.5 = 54.5, halfway between the second and third circles.
		float fillX = startX + (mCurrentPage + mPageOffset) * step;
		canvas.drawCircle(fillX, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getPageCount();
		// Padding, plus every diameter, plus count-1 gaps (step minus diameter); the +1 covers the
		// truncation to int. Math.max keeps the gap term at 0 when there are no pages.
		int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * (getStep() - 2 * mRadius) + 1);
		int desiredHeight = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The pager reports the page at the left edge, so a drag back shows the previous page with
		// an offset near 1.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The scroll state is only passed on; the indicator does not use it.
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
