// Stand-in for the MobiKwik wallet SDK (packaged here as com.sellerix.sdk), which no registry serves: the paying user.
package com.sellerix.sdk.lib;

import java.io.Serializable;

public class User implements Serializable {
    private final String mEmail;
    private final String mCell;

    public User(String email, String cell) {
        mEmail = email;
        mCell = cell;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getCell() {
        return mCell;
    }
}
