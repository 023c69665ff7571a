// Stand-in for the Amazon Pay in-app SDK (com.amazon.pwain.sdk), which no registry serves: the merchant's
// signing (request) and verification URLs and the order parameters posted to them.
package com.amazon.pwain.sdk;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PWAINMerchantBackend {
    public enum RequestMethod {
        POST
    }

    private final Uri mSignUrl;
    private final HashMap<String, String> mParameters;
    private final Uri mVerifyUrl;
    private final RequestMethod mRequestMethod;

    public PWAINMerchantBackend(Uri signUrl, HashMap<String, String> parameters, Uri verifyUrl,
            RequestMethod requestMethod) {
        mSignUrl = signUrl;
        mParameters = parameters == null ? new HashMap<String, String>() : parameters;
        mVerifyUrl = verifyUrl;
        mRequestMethod = requestMethod;
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }
}
