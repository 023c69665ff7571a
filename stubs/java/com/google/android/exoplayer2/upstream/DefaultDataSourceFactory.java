// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the factory
// of data sources a media source would read from; here it only keeps its context and user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
