// Stand-in for the ExoPlayer 2 class DefaultTrackSelector, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {} // ignored; may be null
}
