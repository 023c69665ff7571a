/*
 * Login-flow callbacks: switch screens with a Bundle of arguments, report that the login fragment
 * is ready, and report that login is complete.
 */
package com.elranor.login;

import android.os.Bundle;

public interface LoginTaskListener {
    public void switchScreen(Bundle bundle);

    public void loginFragmentReady();

    public void loginComplete();
}
