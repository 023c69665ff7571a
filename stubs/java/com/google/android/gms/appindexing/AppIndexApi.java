// Stand-in for App Indexing (com.google.android.gms.appindexing), which no registry serves: start
// and end of a user action; nothing is recorded and each call answers with an unsuccessful status.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class AppIndexApi {
    AppIndexApi() {
    }

    public PendingResult<Status> start(GoogleApiClient client, Action action) {
        return notRecorded();
    }

    public PendingResult<Status> end(GoogleApiClient client, Action action) {
        return notRecorded();
    }

    private static PendingResult<Status> notRecorded() {
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
    }
}
