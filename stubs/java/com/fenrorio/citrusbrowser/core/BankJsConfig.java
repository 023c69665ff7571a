// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: the bank page's
// settings for the OTP popup.
package com.fenrorio.citrusbrowser.core;

public class BankJsConfig {
    private final boolean mResendDisabled;

    public BankJsConfig(boolean resendDisabled) {
        mResendDisabled = resendDisabled;
    }

    public boolean isResendDisabled() {
        return mResendDisabled;
    }
}
