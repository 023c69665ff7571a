package com.fenrorio.citrusbrowser.core;

import com.fenrorio.citrusbrowser.CitrusBrowserFragment;
import com.fenrorio.citrusbrowser.listener.CitrusBrowserCallback;

import java.util.ArrayList;

/**
 * Tracks flash payment listeners and forwards payment status to the browser fragment.
 */
public class FlashPaymentTracker {

	private ArrayList<CitrusBrowserCallback> listeners = null;
	private static CitrusBrowserFragment mCitrusBrowserFragment = null;
	private static FlashPaymentTracker mFlashPaymentTracker = null;
	
	/**
	 * Instantiates a new flash payment tracker.
	 */
	private FlashPaymentTracker() {
		listeners = new ArrayList<CitrusBrowserCallback>();
	}
	
	/**
	 * Gets the single instance of FlashPaymentTracker.
	 *
	 * @return single instance of FlashPaymentTracker
	 */
	public static FlashPaymentTracker getInstance() {
		if (mFlashPaymentTracker == null) {
			synchronized (FlashPaymentTracker.class) {
				if (mFlashPaymentTracker == null) {
					mFlashPaymentTracker = new FlashPaymentTracker();
				}
			}
		}
		return mFlashPaymentTracker;
	}
	
	/**
	 * Adds the listener.
	 *
	 * @param flashPaymentTrackerListener the flash payment tracker listener
	 */
	public void addListener(CitrusBrowserCallback flashPaymentTrackerListener) {
		if (listeners != null) {
			listeners.add(flashPaymentTrackerListener);
		}
	}
	
	/**
	 * Clear.
	 */
	public void clear() {
		if (listeners != null) {
			listeners.clear();
		}
		if (mCitrusBrowserFragment != null) {
			mCitrusBrowserFragment = null;
		}
	}
	
	/**
	 * Flash listener.
	 *
	 * @param citrusBrowserFragment the citrus browser fragment
	 */
	public void flashListener(CitrusBrowserFragment citrusBrowserFragment) {
		mCitrusBrowserFragment = citrusBrowserFragment;
	}
	
	/**
	 * Notify listeners.
	 *
	 * @param paymentStatus the payment status
	 */
	public void notifyListeners(PaymentStatus paymentStatus) {
		if (paymentStatus == PaymentStatus.CANCELLED) {
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).txnCancelled();
				}
			}			
		}
	}
	
	
	/**
	 * Send payment status.
	 *
	 * @param paymentStatus the payment status
	 */
	public void sendPaymentStatus(PaymentStatus paymentStatus) {
		if (mCitrusBrowserFragment != null) {
			mCitrusBrowserFragment.updatePaymentStatus(paymentStatus);
		}
	}
}
