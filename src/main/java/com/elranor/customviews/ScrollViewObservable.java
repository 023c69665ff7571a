package com.elranor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that reports its scrolling to one listener: the scroll position on every change
 * (with whether it is the first change of a drag and whether the finger is down), the touch going
 * down, and the touch ending with the direction of the last movement.
 */
public class ScrollViewObservable {

	private ScrollViewObservable() {
	}

	/** Direction of a finished scroll gesture. */
	public enum ScrollState {
		/** No movement. */
		STOP,
		/** Content moved up (the user scrolled towards the end). */
		UP,
		/** Content moved down (the user scrolled towards the start). */
		DOWN
	}

	public interface ObservableScrollViewCallbacks {
		void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

		void onDownMotionEvent();

		void onUpOrCancelMotionEvent(ScrollState scrollState);
	}

	public static class ObservableScrollView extends NestedScrollView {

		private ObservableScrollViewCallbacks mCallbacks;
		private int mPrevScrollY;
		private ScrollState mScrollState;
		private boolean mFirstScroll;
		private boolean mDragging;

		public ObservableScrollView(Context context) {
			super(context);
		}

		public ObservableScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
			mCallbacks = listener;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (mCallbacks != null) {
				mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
				if (mFirstScroll) {
					mFirstScroll = false;
				}
				if (mPrevScrollY < t) {
					mScrollState = ScrollState.UP;
				} else if (t < mPrevScrollY) {
					mScrollState = ScrollState.DOWN;
				}
				mPrevScrollY = t;
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// The down event may be taken here and never reach onTouchEvent.
				mFirstScroll = mDragging = true;
				mCallbacks.onDownMotionEvent();
			}
			return super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (mCallbacks != null) {
				switch (ev.getActionMasked()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mDragging = false;
						mCallbacks.onUpOrCancelMotionEvent(mScrollState == null ? ScrollState.STOP : mScrollState);
						mScrollState = null;
						break;
					default:
						break;
				}
			}
			return super.onTouchEvent(ev);
		}
	}
}
