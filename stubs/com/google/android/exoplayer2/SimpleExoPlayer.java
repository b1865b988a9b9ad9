// Stand-in for the ExoPlayer 2 class SimpleExoPlayer, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Plays one source through an android.media.MediaPlayer, which {@link #prepare} creates. */
public final class SimpleExoPlayer implements ExoPlayer {

    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Gives MediaPlayer the source's file (by its path) and prepares it asynchronously. */
    public void prepare(MediaSource source) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                setState(STATE_READY);
                if (playWhenReady) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                fail(new IOException("MediaPlayer error " + what + ", extra " + extra));
                return true;
            });
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        } else {
            mediaPlayer.reset();
        }
        Uri uri = source instanceof ExtractorMediaSource ? ((ExtractorMediaSource) source).getUri() : null;
        try {
            if (uri == null) {
                throw new IOException("No file to play");
            }
            mediaPlayer.setDataSource(uri.getPath());
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    /** Starts once prepared when true; pauses when false. */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY || state == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start(); // after the end, MediaPlayer plays again from the start
                state = STATE_READY;
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (state == STATE_READY || state == STATE_ENDED) {
            mediaPlayer.stop();
        } else {
            mediaPlayer.reset(); // MediaPlayer.stop() is illegal while preparing or after an error
        }
        setState(STATE_IDLE);
    }

    /** Frees the MediaPlayer; the player must not be used afterwards. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
        listeners.clear();
    }

    /** Where the video is drawn (null detaches it); called by SimpleExoPlayerView. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    private void fail(Exception cause) {
        state = STATE_IDLE;
        for (EventListener listener : listeners) {
            listener.onPlayerError(new ExoPlaybackException(cause));
        }
        notifyState();
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
