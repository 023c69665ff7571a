// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the result of a
// completed payment.
package com.citrus.sdk;

public class TransactionResponse {
    private final String mTransactionId;

    TransactionResponse(String transactionId) {
        mTransactionId = transactionId;
    }

    public String getTransactionId() {
        return mTransactionId;
    }
}
