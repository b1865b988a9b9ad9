// Stand-in for the ExoPlayer 2 class TrackSelector, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {}
