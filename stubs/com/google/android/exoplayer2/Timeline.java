// Stand-in for the ExoPlayer 2 class Timeline, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2;

public final class Timeline {}
