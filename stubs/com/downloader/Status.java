// Stand-in for the PRDownloader library, written for this app (the real one is not available here).
package com.downloader;

/** State of a request; UNKNOWN is what PRDownloader.getStatus answers for an id it does not know (any more). */
public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
