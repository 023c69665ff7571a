// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the track
// selections reported to ExoPlayer.EventListener.onTracksChanged (always empty here).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length = 0;
}
