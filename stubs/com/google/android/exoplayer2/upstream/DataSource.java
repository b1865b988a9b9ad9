// Stand-in for the ExoPlayer 2 class DataSource, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** A source of media data; MediaPlayer reads files itself, so this carries nothing. */
public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }
}
