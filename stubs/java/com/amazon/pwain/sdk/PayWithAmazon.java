// Stand-in for the Amazon Pay in-app SDK (com.amazon.pwain.sdk), which no registry serves: starts a payment.
// It answers UNPAID: the payment ends with onCancel (the user left without paying), posted to the
// main thread. Only code among the tests may set paid = true, which makes it end with
// onPaymentSuccess for the order in the merchant backend's parameters.
package com.amazon.pwain.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class PayWithAmazon {
    /** Test hook: false (the default) means the user never pays. Main code never sets it. */
    public static boolean paid = false;

    private PayWithAmazon() {
    }

    /** responseProcessor is the merchant's own handler of the payment redirect; it is not used here. */
    public static void processPayment(PWAINMerchantBackend merchantBackend, Context context,
            final PWAINCallback callback, Object responseProcessor, Intent intent) {
        if (merchantBackend == null || context == null || callback == null) {
            throw new IllegalArgumentException("merchant backend, context and callback are required");
        }
        final Map<String, String> params = merchantBackend.getParameters();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    callback.onCancel();
                    return;
                }
                String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
                callback.onPaymentSuccess(new PWAINProcessPaymentResponse(
                        params.get("orderTotalAmount"), "SUCCESS",
                        "AMZ-" + System.currentTimeMillis(), params.get("sellerOrderId"),
                        date, "Payment completed", "001"));
            }
        });
    }
}
