// Stand-in for Google+ sign-in (com.google.android.gms.plus), which no registry serves: the profile
// fields the login screen reads from a signed-in Google+ user.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();

    Name getName();

    String getUrl();

    /** An index into the app's gender_code array. */
    int getGender();

    boolean hasImage();

    Image getImage();

    boolean hasCover();

    Cover getCover();

    interface Name {
        String getGivenName();

        String getFamilyName();
    }

    interface Image {
        boolean hasUrl();

        String getUrl();
    }

    interface Cover {
        boolean hasCoverPhoto();

        CoverPhoto getCoverPhoto();

        interface CoverPhoto {
            boolean hasUrl();

            String getUrl();
        }
    }
}
