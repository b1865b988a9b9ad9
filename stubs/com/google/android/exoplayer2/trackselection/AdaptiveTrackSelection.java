// Stand-in for the ExoPlayer 2 class AdaptiveTrackSelection, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {} // the meter is ignored
    }
}
