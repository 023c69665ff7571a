/*
 * Process-wide singleton holding the current payment's settings: transaction and card details,
 * status, native screen type, payment URL with headers, and OTP auto-read and auto-submit flags
 * that default to true. Callers fetch it with getInstance, fill it through the public setters and
 * call clear to start over.
 */
package com.fenrorio.citrusbrowser.core;

import java.util.Map;

/*
 * Platform dependent configuration for flash sdk
 */
public class CitrusBrowserConfig {

	public static final String KEY_CITRUS_BROWSER_CONFIG = "key_citrus_browser_config";
	private String paymentUrl = null;
	private Map<String,String> headers = null;
	private TxnDetails mTxnDetails = null;
	private CardDetails mCardDetails = null;
	private PaymentStatus mPaymentStatus = null;
	private NativeScreenType mNativeScreenType = null;
	private boolean autoReadOTP = true;
	private boolean autoSubmitOTP = true;
	
	/**
	 * Created lazily by getInstance; clear resets it to null.
	 */
	private static 	CitrusBrowserConfig mCitrusBrowserConfig = null; 
	
	private CitrusBrowserConfig() {}	
	
	private void enableNativeView(boolean enable) {
		// Not implemented
	}
	
	private Map<String, String> getHeaders() {
		return headers;
	}
	
	public static CitrusBrowserConfig getInstance() {
		// The second null check inside the lock stops two threads that both saw null from creating
		// two instances.
		if (mCitrusBrowserConfig == null) {
			synchronized (CitrusBrowserConfig.class) {
				if (mCitrusBrowserConfig == null) {
					mCitrusBrowserConfig = new CitrusBrowserConfig();
				}
			}
		}
		return mCitrusBrowserConfig;
	}
	
	private PaymentStatus getPaymentStatus() {
		return mPaymentStatus;
	}

	private String getPaymentUrl() {
		return paymentUrl;
	}
	
	private boolean isAutoReadOTP() {
		return autoReadOTP;
	}
	
	private void setAutoReadOTP(boolean autoReadOTP) {
		this.autoReadOTP = autoReadOTP;
	}
	
	private void setPaymentHtml(String paymentHtml) {
		// Not implemented
	}
	
	private void setPaymentStatus(PaymentStatus paymentStatus) {
		mPaymentStatus = paymentStatus;
	}
	
	private void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}
	
	private void setPaymentUrl(String paymentUrl, Map<String,String> headers) {
		this.paymentUrl = paymentUrl;
		this.headers = headers;
	}
	
	public void clear() {
		// Dropping the static reference makes the next getInstance build a fresh object with
		// default values. Callers still holding this instance see its details, status, screen type
		// and headers nulled, while the payment URL and OTP flags keep their values.
		mCitrusBrowserConfig = null;
		mTxnDetails = null;
		mCardDetails = null;
		mPaymentStatus = null;
		mNativeScreenType = null;
		headers = null;
	}
	
	public CardDetails getCardDetails() {
		return mCardDetails;
	}
	
	public NativeScreenType getNativeScreenType() {
		return mNativeScreenType;
	}

	public TxnDetails getTxnDetails() {
		return mTxnDetails;
	}
	
	public boolean isAutoSubmitOTP() {
		return autoSubmitOTP;
	}

	public void setAutoSubmitOTP(boolean autoSubmitOTP) {
		this.autoSubmitOTP = autoSubmitOTP;
	}

	public void setCardDetails(CardDetails cardDetails) {
		mCardDetails = cardDetails;
	}

	public void setNativeScreenType(NativeScreenType nativeScreenType) {
		mNativeScreenType = nativeScreenType;
	}

	public void setTxnDetails(TxnDetails txnDetails) {
		mTxnDetails = txnDetails;
	}
}
