// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: what the user pays
// with.
package com.sellerix.sdk.lib.payinstrument;

public enum PaymentInstrumentType {
    MK_WALLET
}
