// Stand-in for Google Analytics (play-services-analytics), which no registry serves: a tracker
// that merges its own fields into each hit, keeps the hit in memory and logs it; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mFields = new HashMap<String, String>();
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        mFields.put("&tid", trackingId);
    }

    /** Fields stay on the tracker and go into every later hit. */
    public void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mFields.remove(key);
        } else {
            mFields.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mFields);
        if (params != null) {
            hit.putAll(params);
        }
        synchronized (mHits) {
            mHits.add(hit);
        }
        Log.d(GoogleAnalytics.TAG, "hit kept (not sent): " + hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (mHits) {
            return Collections.unmodifiableList(new ArrayList<Map<String, String>>(mHits));
        }
    }
}
