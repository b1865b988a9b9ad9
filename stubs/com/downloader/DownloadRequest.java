// Stand-in for the PRDownloader library, written for this app (the real one is not available here).
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of url into dirPath/fileName. The transfer runs on its own thread; every
 * listener is called on the main thread.
 *
 * State changes and every touch of the output file happen while holding this object's lock,
 * and each worker thread carries the generation it was started with. pause and cancel bump
 * the generation, so once they return the old worker will never open, write or create the
 * file again, and will post no more callbacks.
 */
public class DownloadRequest {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private Handler handler;
    private int id;
    private volatile Status status = Status.QUEUED;
    private int generation;
    private volatile HttpURLConnection connection;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download in the background and returns its id at once. */
    public synchronized int start(OnDownloadListener listener) {
        if (id != 0) {
            return id;
        }
        onDownloadListener = listener;
        handler = new Handler(Looper.getMainLooper());
        id = PRDownloader.register(this);
        status = Status.RUNNING;
        postStartOrResume();
        startWorker(false);
        return id;
    }

    Status getStatus() {
        return status;
    }

    void pause() {
        stop(Status.PAUSED, () -> {
            if (onPauseListener != null) {
                onPauseListener.onPause();
            }
        });
    }

    synchronized void resume() {
        if (status != Status.PAUSED) {
            return;
        }
        status = Status.RUNNING;
        postStartOrResume();
        startWorker(true);
    }

    /** Stops the download and forgets it. The partial file is left where it is. */
    void cancel() {
        stop(Status.CANCELLED, () -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        });
    }

    private void stop(Status newStatus, Runnable callback) {
        HttpURLConnection conn;
        synchronized (this) {
            boolean cancelPaused = newStatus == Status.CANCELLED && status == Status.PAUSED;
            if (status != Status.RUNNING && !cancelPaused) {
                return;
            }
            status = newStatus;
            generation++; // the running worker, if any, is stale from now on
            if (newStatus == Status.CANCELLED) {
                PRDownloader.forget(id);
            }
            conn = connection;
            handler.post(callback);
        }
        if (conn != null) {
            new Thread(conn::disconnect).start(); // waits for a read in progress to return, so off the main thread
        }
    }

    /** Ends the request as COMPLETED or FAILED, unless this worker was paused or cancelled meanwhile. */
    private synchronized void finish(int gen, Status end, Runnable callback) {
        if (isCurrent(gen)) {
            status = end;
            PRDownloader.forget(id);
            handler.post(callback);
        }
    }

    private void postStartOrResume() {
        handler.post(() -> {
            if (onStartOrResumeListener != null) {
                onStartOrResumeListener.onStartOrResume();
            }
        });
    }

    private void startWorker(boolean resuming) {
        final int gen = ++generation;
        Thread worker = new Thread(() -> transfer(gen, resuming), "PRDownloader-" + id);
        worker.setDaemon(true);
        worker.start();
    }

    /** Must be called holding the lock: may the worker of this generation still write? */
    private boolean isCurrent(int gen) {
        return gen == generation && status == Status.RUNNING;
    }

    private void transfer(int gen, boolean resuming) {
        HttpURLConnection conn = null;
        FileOutputStream out = null;
        try {
            File file = new File(dirPath, fileName);
            // A new download starts from the beginning; a resume goes on from what is on disk (0 when the file is gone).
            long existing = resuming ? file.length() : 0;
            conn = open(existing);
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) { // what we have is not a prefix any more: start over
                conn.disconnect();
                existing = 0;
                conn = open(0);
                code = conn.getResponseCode();
            }
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) { // the server ignored the range: start over
                existing = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : existing + length;
            InputStream in = conn.getInputStream();
            synchronized (this) {
                if (!isCurrent(gen)) {
                    return;
                }
                if (existing > 0 && file.length() != existing) {
                    throw new IOException("Partial file changed while resuming: " + file);
                }
                new File(dirPath).mkdirs();
                out = new FileOutputStream(file, existing > 0);
            }
            byte[] buffer = new byte[16 * 1024];
            long current = existing;
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (this) {
                    if (!isCurrent(gen)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    final Progress progress = new Progress(current, total);
                    handler.post(() -> {
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress);
                        }
                    });
                }
            }
            if (total >= 0 && current != total) {
                throw new IOException("Connection closed after " + current + " of " + total + " bytes");
            }
            finish(gen, Status.COMPLETED, () -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException e) {
            // An exception caused by pause or cancel is not a failure: finish ignores it then.
            final Error error = new Error(String.valueOf(e.getMessage()), e);
            finish(gen, Status.FAILED, () -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(error);
                }
            });
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(long from) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        connection = conn;
        return conn;
    }
}
