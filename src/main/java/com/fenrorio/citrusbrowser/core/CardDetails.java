/*
 * Plain holder for a card's full number, prefix, suffix and token, filled either through the
 * four-argument constructor or through the individual setters.
 */
package com.fenrorio.citrusbrowser.core;

import android.text.TextUtils;

public class CardDetails {

	private String mCardNumber = null;
	private String mCardPrefix = null;
	private String mCardSuffix = null;
	private String mCardToken = null;
	
	public CardDetails() {}

	public CardDetails(String cardNumber, String cardPrefix, String cardSuffix, String cardToken) {
		mCardNumber = cardNumber;
		mCardPrefix = cardPrefix;
		mCardSuffix = cardSuffix;
		mCardToken = cardToken;
	}

	public String getCardNumber() {
		// Falls back to prefix + suffix when no full number is set
		if (!TextUtils.isEmpty(mCardNumber)) {
			return mCardNumber;
		}
		// An empty string counts as unset too. Example: prefix 4111 and suffix 1111 give 41111111;
		// a null part is concatenated as the text null.
		return getCardPrefix() + getCardSuffix();
	}

	public String getCardPrefix() {
		return mCardPrefix;
	}

	public String getCardSuffix() {
		return mCardSuffix;
	}
	
	public String getCardToken() {
		return mCardToken;
	}

	public void setCardNumber(String cardNumber) {
		mCardNumber = cardNumber;
	}

	public void setCardPrefix(String cardPrefix) {
		mCardPrefix = cardPrefix;
	}

	public void setCardSuffix(String cardSuffix) {
		mCardSuffix = cardSuffix;
	}

	public void setCardToken(String cardToken) {
		mCardToken = cardToken;
	}
	
	
}
