// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: how much of the
// user's Citrus account a login may use.
package com.citrus.sdk.login;

public enum AccessType {
    LIMITED
}
