/*
 * Callbacks that deliver all media files and confirm successful playlist additions or updates.
 */
package video.downloader.mp3downloader.view;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;

public interface ListMediaFileView extends BaseView {
    void showAllMediaFile(List<MediaFile> mediaFiles);

    void addToPlaylistSuccess();

    void updatePlaylistSuccess();
}
