package com.elranor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's position for a screen through the platform LocationManager.
 *
 * getLocation(highAccuracy): when no location provider is switched on, the user is sent to the
 * location settings with request code 906 and the calling screen handles that result (on
 * RESULT_OK it calls onLocationSettingUpdate, otherwise it takes its own fallback). With a provider
 * on, the listener first gets onLocationOperationStarted, then one onLocationChanged: a recent last
 * known fix when there is one, else the first new fix (GPS first when highAccuracy, network first
 * otherwise), or after FIX_TIMEOUT the best older fix or null. A null fix means "no position";
 * every caller then falls back to the stored or default coordinates.
 */
public class GoogleLocation implements LocationListener {

	public interface ElranorLocationListener {
		void onLocationOperationStarted();

		void onLocationChanged(Location location);
	}

	/** Request code of the location settings screen; handled in the callers' onActivityResult. */
	public static final int REQUEST_CHECK_SETTINGS = 906;

	/** A last known fix younger than this is used at once. */
	private static final long MAX_FIX_AGE_MS = 2 * 60 * 1000;
	/** How long to wait for a new fix before giving up. */
	private static final long FIX_TIMEOUT_MS = 20 * 1000;

	private final Activity mActivity;
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ElranorLocationListener mListener;
	private boolean mHighAccuracy;
	private boolean mUpdatesRequested;

	public GoogleLocation(Activity activity) {
		this.mActivity = activity;
		this.mLocationManager = (LocationManager) activity.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(ElranorLocationListener listener) {
		this.mListener = listener;
	}

	public void getLocation(boolean highAccuracy) {
		mHighAccuracy = highAccuracy;
		if (mLocationManager == null) {
			deliver(null);
			return;
		}
		if (getEnabledProviders().isEmpty()) {
			// Ask the user to switch location on; the screen gets the answer as request 906.
			if (!mActivity.isFinishing()) {
				try {
					mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
							REQUEST_CHECK_SETTINGS);
					return;
				} catch (Exception e) {
					// no settings screen on this device
				}
			}
			deliver(null);
			return;
		}
		requestFix();
	}

	/** Called by the screens when the location settings came back with RESULT_OK. */
	public void onLocationSettingUpdate() {
		if (mLocationManager == null || getEnabledProviders().isEmpty()) {
			deliver(null);
		} else {
			requestFix();
		}
	}

	/** Stops the updates and forgets the listener, so no further fix reaches the screen. */
	public void removeLocationListner() {
		stopUpdates();
		mListener = null;
	}

	private void requestFix() {
		if (mListener != null) {
			mListener.onLocationOperationStarted();
		}
		List<String> providers = getEnabledProviders();
		Location lastFix = getBestLastKnownLocation(providers);
		if (lastFix != null && getAgeMillis(lastFix) <= MAX_FIX_AGE_MS) {
			deliver(lastFix);
			return;
		}
		stopUpdates();
		try {
			for (String provider : providers) {
				mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				mUpdatesRequested = true;
			}
		} catch (SecurityException e) {
			deliver(lastFix);
			return;
		}
		if (!mUpdatesRequested) {
			deliver(lastFix);
			return;
		}
		mHandler.postDelayed(mTimeout, FIX_TIMEOUT_MS);
	}

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			deliver(getBestLastKnownLocation(getEnabledProviders()));
		}
	};

	/** Enabled providers, the preferred one first. */
	private List<String> getEnabledProviders() {
		List<String> providers = new ArrayList<>();
		if (mLocationManager == null) {
			return providers;
		}
		String first = mHighAccuracy ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		String second = mHighAccuracy ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		for (String provider : new String[]{first, second}) {
			try {
				if (mLocationManager.isProviderEnabled(provider)) {
					providers.add(provider);
				}
			} catch (Exception e) {
				// provider not present on this device
			}
		}
		return providers;
	}

	private Location getBestLastKnownLocation(List<String> providers) {
		Location best = null;
		for (String provider : providers) {
			Location location;
			try {
				location = mLocationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				location = null;
			}
			if (location == null) {
				continue;
			}
			if (best == null || getAgeMillis(location) < getAgeMillis(best)) {
				best = location;
			}
		}
		return best;
	}

	private static long getAgeMillis(Location location) {
		return (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000L;
	}

	private void stopUpdates() {
		mHandler.removeCallbacks(mTimeout);
		if (mUpdatesRequested && mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(this);
			} catch (Exception e) {
				// nothing to remove
			}
		}
		mUpdatesRequested = false;
	}

	/** Hands one fix (or null) to the listener; later fixes are dropped until the next request. */
	private void deliver(Location location) {
		stopUpdates();
		ElranorLocationListener listener = mListener;
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			deliver(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
