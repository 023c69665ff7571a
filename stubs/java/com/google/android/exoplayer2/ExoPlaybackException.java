// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: a playback
// error as delivered to ExoPlayer.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
