// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry serves: the gateway
// service. It answers UNPAID: a started payment ends with onBackPressedCancelTransaction (the user
// left without paying), posted to the main thread. Only code among the tests may set paid = true,
// which makes it end with onTransactionSuccess.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {
    /** Test hook: false (the default) means the user never pays. Main code never sets it. */
    public static boolean paid = false;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PaytmOrder mOrder;
    private PaytmMerchant mMerchant;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** clientCertificate may be null. */
    public void initialize(PaytmOrder order, PaytmMerchant merchant, Object clientCertificate) {
        mOrder = order;
        mMerchant = merchant;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        final PaytmOrder order = mOrder;
        final boolean ready = order != null && mMerchant != null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.someUIErrorOccurred("Payment service is not initialized.");
                } else if (paid) {
                    Map<String, String> params = order.getRequestParamMap();
                    Bundle response = new Bundle();
                    response.putString("ORDERID", params.get("ORDER_ID"));
                    response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
                    response.putString("STATUS", "TXN_SUCCESS");
                    callback.onTransactionSuccess(response);
                } else {
                    callback.onBackPressedCancelTransaction();
                }
            }
        });
    }
}
