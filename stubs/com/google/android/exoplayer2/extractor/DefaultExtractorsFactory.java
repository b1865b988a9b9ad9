// Stand-in for the ExoPlayer 2 class DefaultExtractorsFactory, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {}
