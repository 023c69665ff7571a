// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: an error answer.
package com.citrus.sdk.response;

public class CitrusError {
    private final String mMessage;

    public CitrusError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
