// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a card (holder,
// number, CVV, expiry).
package com.citrus.sdk.payment;

import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;

public abstract class CardOption extends PaymentOption {

    public enum CardType {
        DEBIT, CREDIT
    }

    private final String mCardHolderName;
    private final String mCardNumber;
    private String mCardCVV;
    private final Month mExpiryMonth;
    private final Year mExpiryYear;

    protected CardOption(String cardHolderName, String cardNumber, String cardCVV, Month expiryMonth,
            Year expiryYear) {
        mCardHolderName = cardHolderName;
        mCardNumber = cardNumber;
        mCardCVV = cardCVV;
        mExpiryMonth = expiryMonth;
        mExpiryYear = expiryYear;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardCVV(String cardCVV) {
        mCardCVV = cardCVV;
    }

    @Override
    public String toString() {
        String n = mCardNumber == null ? "" : mCardNumber;
        return getClass().getSimpleName() + "(**** " + (n.length() > 4 ? n.substring(n.length() - 4) : n) + ")";
    }
}
