/*
 * Declares the Room operations on the playlist table, implemented by PlaylistDao_Impl: varargs
 * insert, delete and update, reading every playlist, and deleting every row.
 */
package video.downloader.mp3downloader.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import video.downloader.mp3downloader.room.entities.Playlist;

@Dao
public interface PlaylistDao {
    @Insert
    void insertPlaylist(Playlist... playlists);

    @Delete
    void deletePlaylist(Playlist... playlists);

    /**
     * Returns the number of rows changed, matched by playlistId.
     */
    @Update
    int updatePlaylist(Playlist... playlists);

    @Query("select * from playlist")
    List<Playlist> getAllPlaylist();

    @Query("DELETE FROM playlist")
    void deleleAllPlaylist();
}
