// Stand-in for the PRDownloader library, written for this app (the real one is not available here).
package com.downloader;

/** Why a download failed. Not a Throwable; it only carries the message and the cause. */
public class Error {
    private final String message;
    private final Throwable cause;

    public Error(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
