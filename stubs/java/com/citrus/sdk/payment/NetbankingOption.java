// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a bank for net
// banking (name and Citrus bank id).
package com.citrus.sdk.payment;

public class NetbankingOption extends PaymentOption {
    private final String mBankName;
    private final String mBankCID;

    public NetbankingOption(String bankName, String bankCID) {
        mBankName = bankName;
        mBankCID = bankCID;
    }

    public String getBankName() {
        return mBankName;
    }

    public String getBankCID() {
        return mBankCID;
    }

    @Override
    public String toString() {
        return "NetbankingOption(" + mBankName + ")";
    }
}
