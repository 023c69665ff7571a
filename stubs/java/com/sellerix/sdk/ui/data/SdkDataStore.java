// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: the transaction
// and merchant settings of the payment in progress (set by MobikwikSDK).
package com.sellerix.sdk.ui.data;

import android.content.Context;

import com.sellerix.sdk.lib.Transaction;
import com.sellerix.sdk.lib.TransactionConfiguration;

public final class SdkDataStore {
    private static SdkDataStore sInstance;

    private Transaction mTransaction;
    private TransactionConfiguration mMerchantDetails;

    private SdkDataStore() {
    }

    public static synchronized SdkDataStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkDataStore();
        }
        return sInstance;
    }

    public Transaction getTransaction() {
        return mTransaction;
    }

    public TransactionConfiguration getMerchantDetails() {
        return mMerchantDetails;
    }

    public void setPayment(Transaction transaction, TransactionConfiguration merchantDetails) {
        mTransaction = transaction;
        mMerchantDetails = merchantDetails;
    }
}
