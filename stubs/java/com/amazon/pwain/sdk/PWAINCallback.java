// Stand-in for the Amazon Pay in-app SDK (com.amazon.pwain.sdk), which no registry serves: how a payment
// ends.
package com.amazon.pwain.sdk;

public interface PWAINCallback {
    void onPaymentSuccess(PWAINProcessPaymentResponse response);

    void onPaymentFailure(PWAINProcessPaymentResponse response, PWAINException exception);

    void onMerchantBackendError(String errorMessage);

    void onMobileSDKError(String errorMessage);

    void onNetworkUnavailable();

    void onCancel();

    void onPaymentValidationFailure(PWAINProcessPaymentResponse response);
}
