// Stand-in for the ExoPlayer 2 class DefaultBandwidthMeter, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {}
