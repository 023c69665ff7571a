// Stand-in for Google+ sign-in (com.google.android.gms.plus), which no registry serves: profile
// look-up for the signed-in user (there never is one here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People {
    /** null when no user is signed in. */
    Person getCurrentPerson(GoogleApiClient client);
}
