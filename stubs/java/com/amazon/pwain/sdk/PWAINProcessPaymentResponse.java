// Stand-in for the Amazon Pay in-app SDK (com.amazon.pwain.sdk), which no registry serves: the result of a
// payment as the SDK reports it.
package com.amazon.pwain.sdk;

public class PWAINProcessPaymentResponse {
    private final String mAmount;
    private final String mStatus;
    private final String mAmazonOrderId;
    private final String mSellerOrderId;
    private final String mTransactionDate;
    private final String mDescription;
    private final String mReasonCode;

    PWAINProcessPaymentResponse(String amount, String status, String amazonOrderId,
            String sellerOrderId, String transactionDate, String description, String reasonCode) {
        mAmount = amount;
        mStatus = status;
        mAmazonOrderId = amazonOrderId;
        mSellerOrderId = sellerOrderId;
        mTransactionDate = transactionDate;
        mDescription = description;
        mReasonCode = reasonCode;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getAmazonOrderId() {
        return mAmazonOrderId;
    }

    public String getSellerOrderId() {
        return mSellerOrderId;
    }

    public String getTransactionDate() {
        return mTransactionDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getReasonCode() {
        return mReasonCode;
    }
}
