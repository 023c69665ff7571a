// Stand-in for App Indexing (com.google.android.gms.appindexing), which no registry serves: a user
// action (type, title, URL) to index.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String mType;
    private final String mName;
    private final Uri mUrl;

    private Action(String type, String name, Uri url) {
        mType = type;
        mName = name;
        mUrl = url;
    }

    public static Action newAction(String type, String name, Uri url) {
        if (type == null || name == null || url == null) {
            throw new IllegalArgumentException("an action needs a type, a name and a URL");
        }
        return new Action(type, name, url);
    }

    @Override
    public String toString() {
        return "Action(" + mType + ", " + mName + ", " + mUrl + ")";
    }
}
