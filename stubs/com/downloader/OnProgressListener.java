// Stand-in for the PRDownloader library, written for this app (the real one is not available here).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
