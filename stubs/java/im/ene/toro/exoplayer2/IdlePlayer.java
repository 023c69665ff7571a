// Stand-in for Toro (im.ene.toro), which no registry serves: the player behind ExoPlayerView; it
// never loads or plays its source and always reports STATE_IDLE.
package im.ene.toro.exoplayer2;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A player that never loads its source: getPlaybackState stays STATE_IDLE, unlike ExoPlayer, which
 * moves to buffering and ready once prepared.
 */
final class IdlePlayer implements ExoPlayer {
    private final MediaSource mSource;
    private final List<EventListener> mListeners = new ArrayList<EventListener>();
    private boolean mPlayWhenReady;

    IdlePlayer(MediaSource source) {
        mSource = source;
    }

    @Override
    public void addListener(EventListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        for (EventListener listener : new ArrayList<EventListener>(mListeners)) {
            listener.onPlayerStateChanged(playWhenReady, STATE_IDLE);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return STATE_IDLE;
    }

    @Override
    public void release() {
        mListeners.clear();
        mPlayWhenReady = false;
    }
}
