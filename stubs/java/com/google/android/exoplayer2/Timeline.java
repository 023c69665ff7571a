// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: the media
// timeline reported to ExoPlayer.EventListener.onTimelineChanged (always empty here).
package com.google.android.exoplayer2;

public class Timeline {
    public static final Timeline EMPTY = new Timeline();

    public boolean isEmpty() {
        return true;
    }
}
