// Stand-in for the ExoPlayer 2 class ExoPlaybackException, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Reported to {@link ExoPlayer.EventListener#onPlayerError} when MediaPlayer fails. */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
