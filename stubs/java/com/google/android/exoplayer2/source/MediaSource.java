// Stand-in for ExoPlayer (com.google.android.exoplayer2), which no registry serves: a source of
// media for a player; here it only names the media it stands for.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
