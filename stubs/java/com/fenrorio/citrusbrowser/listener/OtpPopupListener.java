// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: what the
// OTP popup reports back to its host.
package com.fenrorio.citrusbrowser.listener;

public interface OtpPopupListener {
    void onRequestOtp();

    void onResendOtp();

    void onSubmitOtp(String otp);

    void onSubmitPassword(String password);

    void onShowMessage(String message);

    void onRegisterCardShown();

    void onPasswordSelected();

    void onEnterOtpManually();
}
