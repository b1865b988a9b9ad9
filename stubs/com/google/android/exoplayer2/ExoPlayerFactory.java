// Stand-in for the ExoPlayer 2 class ExoPlayerFactory, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    /** All arguments are ignored: MediaPlayer selects tracks and buffers by itself. */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
