// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a card's expiry
// year (four digits).
package com.citrus.sdk.classes;

public class Year {
    private final int mValue;

    public Year(int value) {
        mValue = value < 100 ? 2000 + value : value;
    }

    public int getValue() {
        return mValue;
    }
}
