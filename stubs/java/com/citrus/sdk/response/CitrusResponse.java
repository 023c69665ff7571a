// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a plain success
// answer with a message.
package com.citrus.sdk.response;

public class CitrusResponse {
    private final String mMessage;

    public CitrusResponse(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
