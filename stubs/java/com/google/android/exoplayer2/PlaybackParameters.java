// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: playback speed
// and pitch, as reported to ExoPlayer.EventListener.onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
