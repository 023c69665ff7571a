// Stand-in for Google Analytics (play-services-analytics), which no registry serves: hands out
// trackers that keep their hits in memory and log them; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GAv4";
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** Hits are never sent, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
        Log.d(TAG, "dispatchLocalHits: hits are kept in memory only");
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
