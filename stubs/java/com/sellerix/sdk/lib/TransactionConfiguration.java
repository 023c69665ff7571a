// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: the merchant's
// settings for a wallet payment (passed to MobikwikSDK as extra MK_EXT_TXN_CONFIG).
package com.sellerix.sdk.lib;

import java.io.Serializable;

public class TransactionConfiguration implements Serializable {
    private boolean mDebitWallet;
    private String mChecksumUrl;
    private String mPgResponseUrl;
    private String mMerchantName;
    private String mMbkId;
    private String mMode;

    public void setDebitWallet(boolean debitWallet) {
        mDebitWallet = debitWallet;
    }

    public void setChecksumUrl(String checksumUrl) {
        mChecksumUrl = checksumUrl;
    }

    public void setPgResponseUrl(String pgResponseUrl) {
        mPgResponseUrl = pgResponseUrl;
    }

    public void setMerchantName(String merchantName) {
        mMerchantName = merchantName;
    }

    public void setMbkId(String mbkId) {
        mMbkId = mbkId;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getMerchantName() {
        return mMerchantName;
    }
}
