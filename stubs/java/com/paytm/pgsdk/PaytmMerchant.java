// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry serves: the merchant's
// checksum generation and verification URLs.
package com.paytm.pgsdk;

public class PaytmMerchant {
    private final String mChecksumGenerationURL;
    private final String mChecksumVerificationURL;

    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
        mChecksumGenerationURL = checksumGenerationURL;
        mChecksumVerificationURL = checksumVerificationURL;
    }

    public String getChecksumGenerationURL() {
        return mChecksumGenerationURL;
    }

    public String getChecksumVerificationURL() {
        return mChecksumVerificationURL;
    }
}
