// Stand-in for the PRDownloader library, written for this app (the real one is not available here).
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
