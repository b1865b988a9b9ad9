// Stand-in for the ExoPlayer 2 class ExoPlayer, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {

    int STATE_IDLE = 1;      // nothing prepared; stopped, released or failed
    int STATE_BUFFERING = 2; // MediaPlayer is preparing
    int STATE_READY = 3;     // prepared: playing if playWhenReady, else paused
    int STATE_ENDED = 4;     // reached the end of the file

    /** The stand-in only ever calls onPlayerStateChanged and onPlayerError. */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
        void onLoadingChanged(boolean isLoading);
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayerError(ExoPlaybackException error);
        void onPositionDiscontinuity();
        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
