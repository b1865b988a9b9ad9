/*
 * Adds only a data-free notice that removal from a playlist succeeded.
 */
package video.downloader.mp3downloader.view;

public interface PlaylistDetailView extends BaseView {
    void removeFromPlaylistSuccess();
}
