// Stand-in for the ExoPlayer 2 class FileDataSource, written for this app; playback is handed to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {

    /** The file could not be opened for reading. */
    public static final class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private Uri uri;

    /** Checks that the file can be read and keeps its Uri; closes it at once (MediaPlayer reopens it). */
    public void open(DataSpec dataSpec) throws FileDataSourceException {
        try {
            new RandomAccessFile(dataSpec.uri.getPath(), "r").close();
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
        uri = dataSpec.uri;
    }

    /** Null until an open succeeds. */
    public Uri getUri() {
        return uri;
    }
}
