// Stand-in for App Indexing (com.google.android.gms.appindexing), which no registry serves: the API
// (whose client never connects) and the indexing calls, which record nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = com.google.android.gms.plus.UnavailableClient.newApi("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
