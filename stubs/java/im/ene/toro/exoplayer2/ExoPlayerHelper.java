// Stand-in for Toro (im.ene.toro), which no registry serves: builds the media source for a video URL;
// the source only records the URL, since nothing is ever loaded.
package im.ene.toro.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExoPlayerHelper {
    private ExoPlayerHelper() {
    }

    public static MediaSource buildMediaSource(Context context, Uri uri,
            DefaultDataSourceFactory dataSourceFactory, Handler handler, Object eventListener) {
        return new UriMediaSource(uri);
    }

    static final class UriMediaSource implements MediaSource {
        final Uri uri;

        UriMediaSource(Uri uri) {
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "MediaSource(" + uri + ")";
        }
    }
}
