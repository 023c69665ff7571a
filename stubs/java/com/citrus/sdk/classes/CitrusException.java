// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the checked
// error raised when a payment cannot be started.
package com.citrus.sdk.classes;

public class CitrusException extends Exception {
    public CitrusException(String message) {
        super(message);
    }
}
