// Stand-in for the ExoPlayer 2 class TrackSelection, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {} // MediaPlayer selects tracks itself
}
