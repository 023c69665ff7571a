// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: an amount of
// money (rupees), as text.
package com.citrus.sdk.classes;

public class Amount {
    private final String mValue;

    public Amount(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
