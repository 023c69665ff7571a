// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: the card's
// settings for the OTP popup: which kind of password the bank asks for.
package com.fenrorio.citrusbrowser.core;

public class FlashConfig {
    public enum PasswordType {
        PASSWORD("Password");

        private final String mLabel;

        PasswordType(String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    private final PasswordType mPasswordType;

    public FlashConfig(PasswordType passwordType) {
        mPasswordType = passwordType;
    }

    public PasswordType getPasswordType() {
        return mPasswordType;
    }
}
