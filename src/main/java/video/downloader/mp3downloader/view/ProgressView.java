/*
 * Adds a single data-free notice that adding a file succeeded.
 */
package video.downloader.mp3downloader.view;

public interface ProgressView extends BaseView{
    void addFileSuccess();
}
