// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: an amount of
// money as text.
package com.fenrorio.citrusbrowser.core;

public class Amount2 {
    private final String mValue;

    public Amount2(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
