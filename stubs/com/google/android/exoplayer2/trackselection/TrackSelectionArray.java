// Stand-in for the ExoPlayer 2 class TrackSelectionArray, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {}
