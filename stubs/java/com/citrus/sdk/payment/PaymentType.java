// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: kinds of payment;
// PGPayment is a gateway payment of an amount with one payment option, returning to a URL.
package com.citrus.sdk.payment;

import android.text.TextUtils;

import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusException;

public abstract class PaymentType {

    public static class PGPayment extends PaymentType {
        private final Amount mAmount;
        private final String mUrl;
        private final PaymentOption mPaymentOption;
        private final CitrusUser mUser;

        public PGPayment(Amount amount, String url, PaymentOption paymentOption, CitrusUser user)
                throws CitrusException {
            if (amount == null || TextUtils.isEmpty(amount.getValue())) {
                throw new CitrusException("Amount is required.");
            }
            if (TextUtils.isEmpty(url)) {
                throw new CitrusException("Return URL is required.");
            }
            if (paymentOption == null) {
                throw new CitrusException("Payment option is required.");
            }
            mAmount = amount;
            mUrl = url;
            mPaymentOption = paymentOption;
            mUser = user;
        }

        @Override
        public String toString() {
            return "PGPayment(" + mAmount + " by " + mPaymentOption + ")";
        }
    }
}
