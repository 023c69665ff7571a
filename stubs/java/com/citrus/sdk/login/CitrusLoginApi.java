// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a login request;
// CitrusClient.doLogin answers it through the listener (the stand-in login always fails).
package com.citrus.sdk.login;

import android.app.Activity;

import com.citrus.sdk.Environment;
import com.citrus.sdk.response.CitrusError;

public class CitrusLoginApi {

    public interface CitrusLoginApiListener {
        void onLoginSuccess();

        void onError(CitrusError error);

        void onLoginCancelled();
    }

    private final String mMobile;
    private final String mEmail;
    private final AccessType mAccessType;
    private final Environment mEnvironment;
    private CitrusLoginApiListener mListener;

    private CitrusLoginApi(Builder builder) {
        mMobile = builder.mMobile;
        mEmail = builder.mEmail;
        mAccessType = builder.mAccessType;
        mEnvironment = builder.mEnvironment;
    }

    public void setListener(CitrusLoginApiListener listener) {
        mListener = listener;
    }

    /** Used by CitrusClient to report a failed login. */
    public void notifyError(CitrusError error) {
        if (mListener != null) {
            mListener.onError(error);
        }
    }

    public static class Builder {
        private String mMobile;
        private String mEmail;
        private AccessType mAccessType = AccessType.LIMITED;
        private Environment mEnvironment = Environment.PRODUCTION;

        public Builder(Activity activity) {
        }

        public Builder mobile(String mobile) {
            mMobile = mobile;
            return this;
        }

        public Builder email(String email) {
            mEmail = email;
            return this;
        }

        public Builder accessType(AccessType accessType) {
            mAccessType = accessType;
            return this;
        }

        public Builder environment(Environment environment) {
            mEnvironment = environment;
            return this;
        }

        public CitrusLoginApi build() {
            return new CitrusLoginApi(this);
        }
    }
}
