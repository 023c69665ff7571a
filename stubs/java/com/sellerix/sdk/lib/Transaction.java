// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: one wallet payment
// (user, order id, amount, instrument; passed to MobikwikSDK as extra MK_EXT_TXN).
package com.sellerix.sdk.lib;

import com.sellerix.sdk.lib.payinstrument.PaymentInstrumentType;

import java.io.Serializable;

public class Transaction implements Serializable {
    private final User mUser;
    private final String mOrderId;
    private final String mAmount;
    private final PaymentInstrumentType mInstrument;
    private final SubscriptionDetails mSubscriptionDetails;

    private Transaction(User user, String orderId, String amount, PaymentInstrumentType instrument,
            SubscriptionDetails subscriptionDetails) {
        mUser = user;
        mOrderId = orderId;
        mAmount = amount;
        mInstrument = instrument;
        mSubscriptionDetails = subscriptionDetails;
    }

    public User getUser() {
        return mUser;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getAmount() {
        return mAmount;
    }

    /** null for a one-off payment. */
    public SubscriptionDetails getSubscriptionDetails() {
        return mSubscriptionDetails;
    }

    public static final class Factory {
        private Factory() {
        }

        public static Transaction newTransaction(User user, String orderId, String amount,
                PaymentInstrumentType instrument) {
            return new Transaction(user, orderId, amount, instrument, null);
        }
    }

    /** A subscription: a product paid in instalmentCount instalments, instalmentInterval days apart. */
    public static class SubscriptionDetails implements Serializable {
        private final String mProductName;
        private final int mInstalmentInterval;
        private final int mInstalmentCount;

        public SubscriptionDetails(String productName, int instalmentInterval, int instalmentCount) {
            mProductName = productName;
            mInstalmentInterval = instalmentInterval;
            mInstalmentCount = instalmentCount;
        }

        public String getProductName() {
            return mProductName;
        }

        public int getInstalmentInterval() {
            return mInstalmentInterval;
        }

        public int getInstalmentCount() {
            return mInstalmentCount;
        }
    }
}
