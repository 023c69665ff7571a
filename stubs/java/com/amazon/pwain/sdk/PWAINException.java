// Stand-in for the Amazon Pay in-app SDK (com.amazon.pwain.sdk), which no registry serves: the error that
// goes with a failed payment.
package com.amazon.pwain.sdk;

public class PWAINException extends Exception {
    public PWAINException(String message) {
        super(message);
    }
}
