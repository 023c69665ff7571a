// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the track
// groups reported to ExoPlayer.EventListener.onTracksChanged (always empty here).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length = 0;
}
