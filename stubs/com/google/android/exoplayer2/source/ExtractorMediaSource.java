// Stand-in for the ExoPlayer 2 class ExtractorMediaSource, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** A media file at a Uri; MediaPlayer reads it itself, so only the Uri is kept and the other
 * arguments are ignored (the handler and listener may be null). */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }

    /** Read by SimpleExoPlayer.prepare; may be null. */
    public Uri getUri() {
        return uri;
    }
}
