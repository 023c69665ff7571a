// Stand-in for Toro (im.ene.toro), which no registry serves: a video view that shows nothing; it
// holds the (always idle) player Toro gives it.
package im.ene.toro.exoplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

public class ExoPlayerView extends View {
    private IdlePlayer mPlayer;

    public ExoPlayerView(Context context) {
        super(context);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** null until Toro prepares a player for this view. */
    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayWhenReady()
                && mPlayer.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    public void preparePlayer(MediaSource source) {
        releasePlayer();
        mPlayer = new IdlePlayer(source);
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
