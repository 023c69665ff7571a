package com.elranor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Gives the share screens the link to put in their share text. No URL-shortening service is
 * available to the app, so the link handed to onUrlShortened is the deal's own web URL; an empty
 * URL is reported through onUrlShorteningFailed and the callers keep their link-less share text.
 * The listener is called on the main thread, after the caller's current work.
 */
public class GoogleShortenAndroid {

	public interface GoogleUrlShortenerListener {
		/** Gets back the name and heading passed to shortenUrlonGoogle, and the link to share. */
		void onUrlShortened(String name, String heading, String url);

		void onUrlShorteningFailed(UrlShortenerException exception);
	}

	public static class UrlShortenerException extends Exception {
		private static final long serialVersionUID = 1L;

		public UrlShortenerException(String message) {
			super(message);
		}
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public GoogleShortenAndroid(Context context) {
		this.mContext = context;
	}

	public void shortenUrlonGoogle(final String name, final String heading, final String url,
			final GoogleUrlShortenerListener listener) {
		if (listener == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(url)) {
					listener.onUrlShorteningFailed(new UrlShortenerException("No URL to shorten"));
				} else {
					listener.onUrlShortened(name, heading, url.trim());
				}
			}
		});
	}
}
