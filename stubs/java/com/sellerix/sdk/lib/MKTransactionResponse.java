// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: how a wallet
// payment ended (returned by MobikwikSDK as extra MK_EXT_TXN_RESP); statusCode "0" means paid.
package com.sellerix.sdk.lib;

import java.io.Serializable;

public class MKTransactionResponse implements Serializable {
    public String statusCode;
    public String statusMessage;

    public MKTransactionResponse(String statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
