// Stand-in for the PRDownloader library, written for this app (the real one is not available here).
package com.downloader;

public class Progress {
    /** Bytes of the file on disk so far. */
    public long currentBytes;
    /** Expected size of the whole file, or -1 when the server does not say. */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
