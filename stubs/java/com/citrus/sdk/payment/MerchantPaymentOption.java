// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the ways to pay
// the merchant accepts (here only its net-banking banks).
package com.citrus.sdk.payment;

import java.util.ArrayList;

public class MerchantPaymentOption {
    private final ArrayList<NetbankingOption> mNetbankingOptionList;

    public MerchantPaymentOption(ArrayList<NetbankingOption> netbankingOptionList) {
        mNetbankingOptionList = netbankingOptionList;
    }

    public ArrayList<NetbankingOption> getNetbankingOptionList() {
        return mNetbankingOptionList;
    }
}
