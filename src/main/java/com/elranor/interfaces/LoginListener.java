/*
 * Two callbacks: the login fragment is ready, and login has completed.
 */
package com.elranor.interfaces;

public interface LoginListener {
    public void loginFragmentReady();
    public void loginComplete();
}
