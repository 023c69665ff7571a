// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a card's expiry
// month (1 to 12).
package com.citrus.sdk.classes;

public class Month {
    private final int mValue;

    public Month(int value) {
        if (value < 1 || value > 12) {
            throw new IllegalArgumentException("month out of range: " + value);
        }
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
