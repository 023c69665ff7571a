// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the Citrus
// environment a client talks to.
package com.citrus.sdk;

public enum Environment {
    SANDBOX, PRODUCTION
}
