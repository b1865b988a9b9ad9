// Stand-in for the ExoPlayer 2 class MediaSource, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

public interface MediaSource {}
