/*
 * Error-reporting callback that every other view interface here inherits.
 */
package video.downloader.mp3downloader.view;

public interface BaseView {
    void showError(String mess);
}
