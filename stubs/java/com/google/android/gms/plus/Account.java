// Stand-in for Google+ sign-in (com.google.android.gms.plus), which no registry serves: the
// signed-in account (there never is one here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
    /** null when no account is signed in. */
    String getAccountName(GoogleApiClient client);

    void clearDefaultAccount(GoogleApiClient client);
}
