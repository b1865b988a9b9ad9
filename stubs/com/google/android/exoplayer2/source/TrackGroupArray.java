// Stand-in for the ExoPlayer 2 class TrackGroupArray, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {}
