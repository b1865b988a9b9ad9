/*
 * Result callbacks for finished media files and playlists, with errors through the inherited
 * method.
 */
package video.downloader.mp3downloader.view;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;

public interface FinishedView extends BaseView {
    void showAllPlaylist(List<Playlist> playlists);

    /**
     * These success notices take no arguments, so they only signal that an action completed.
     */
    void addNewPlaylistSuccess();

    void showListFileFinished(List<MediaFile> mediaFiles);

    void addToPlaylistSuccess();

    void deleteFileSuccess();

    void renameFileSuccess();
}
