/*
 * Callbacks delivering the playlist list and confirming that a playlist was deleted or renamed.
 */
package video.downloader.mp3downloader.view;

import java.util.List;

import video.downloader.mp3downloader.room.entities.Playlist;

public interface PlaylistView extends BaseView {
    void showAllPlaylist(List<Playlist> playlists);

    void deletePlaylistSuccess();

    void renamePlaylistSuccess();
}
