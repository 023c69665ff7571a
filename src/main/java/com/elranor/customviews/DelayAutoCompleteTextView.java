/*
 * Debounces filtering. Each performFiltering call from the base class shows the indicator, drops
 * any pending message and posts a new one that carries the text and keyCode. Only after 750 ms
 * with no further call does the main-thread handler run the real super.performFiltering.
 * onFilterComplete hides the indicator when the results arrive.
 */
package com.elranor.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete field that waits until the user stops typing for a moment before it filters (and
 * so before the adapter asks the server for suggestions), and shows a loading indicator meanwhile.
 */
public class DelayAutoCompleteTextView extends AppCompatAutoCompleteTextView {

	private static final int MESSAGE_TEXT_CHANGED = 100;
	/**
	 * Quiet time in milliseconds before a filter runs.
	 */
	private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;

	private ProgressBar mLoadingIndicator;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
		}
	};

	public DelayAutoCompleteTextView(Context context) {
		super(context);
	}

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingIndicator(ProgressBar progressBar) {
		mLoadingIndicator = progressBar;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		if (mLoadingIndicator != null) {
			mLoadingIndicator.setVisibility(View.VISIBLE);
		}
		// Only the latest text in a burst gets filtered: typing "a", "ab" and "abc" within 750 ms
		// filters "abc" once.
		mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text),
				DEFAULT_AUTOCOMPLETE_DELAY);
	}

	@Override
	public void onFilterComplete(int count) {
		if (mLoadingIndicator != null) {
			mLoadingIndicator.setVisibility(View.GONE);
		}
		super.onFilterComplete(count);
	}
}
