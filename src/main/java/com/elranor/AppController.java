/*
 * Application class that makes itself reachable through a static instance set in onCreate and
 * shares state across the app. It creates on first use a Volley request queue, an image loader
 * built on that queue and a decoded default bitmap. It keeps analytics trackers cached per
 * TrackerName. It also holds two flags that screens set and read to signal that the home screen
 * needs updating or the city changed. On low memory it clears the BitmapAjaxCallback image cache.
 */
package com.elranor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.elranor.customviews.TypefaceUtil;
import com.elranor.utils.LruBitmapCache;
import com.elranor.utils.Preference_Manager;

import im.ene.toro.Toro;

import java.util.HashMap;

public class AppController extends MultiDexApplication {
    public static final String TAG = "AppController";
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private static AppController mInstance;
    private Bitmap mPresetBitmap;

    private boolean mUpdateHomeScreen = false;
    private boolean mCityChanged = false;

    private static final String PROPERTY_ID = "UA-00000000-0";

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run, so callers must not use it before the
        // application is created.
        mInstance = this;

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/OpenSans.ttf");
        Toro.init(this);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The first call for a given TrackerName sends pending local hits and builds a new tracker. It
     * tags that tracker with the stored user id when one exists. Later calls return the cached
     * tracker unchanged, so a user id saved afterwards is not added to it.
     */
    public synchronized Tracker getTracker(Context context, TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.dispatchLocalHits();
            Tracker tracker = analytics.newTracker(PROPERTY_ID);
            String uid = Preference_Manager.readString(context, "user_id", "");
            if (!TextUtils.isEmpty(uid)) tracker.set("&uid", uid);

            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void setUpdateHomeScreen(boolean isUpdateUI) {
        mUpdateHomeScreen = isUpdateUI;
    }

    public Bitmap getDefaultImage() {
        if (null == mPresetBitmap) {
            mPresetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_default_grey);
        }
        return mPresetBitmap;
    }

    public boolean isUpdateHomeScreen() {
        return mUpdateHomeScreen;
    }

    public void setCityChanged(boolean cityChanged) {
        mCityChanged = cityChanged;
    }

    public boolean isCityChanged() {
        return mCityChanged;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect of creating mRequestQueue, which the ImageLoader constructor
        // below needs to be non-null.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new LruBitmapCache());
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if no request has ever been queued, since the queue is created only on
        // first use.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    @Override
    public void onLowMemory() {
        BitmapAjaxCallback.clearCache();
        super.onLowMemory();
    }
}
