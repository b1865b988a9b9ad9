/*
 * A Room entity pairing a generated id and a name with a list of MediaFile kept in one text
 * column.
 */
package video.downloader.mp3downloader.room.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import java.io.Serializable;
import java.util.List;

import video.downloader.mp3downloader.utils.MediaDataConvert;

/**
 * A named playlist. Its files are stored as text in file_list through MediaDataConvert.
 */
@Entity
@TypeConverters(MediaDataConvert.class)
public class Playlist implements Serializable {

    /**
     * A playlistId of 0 at insert lets Room assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int playlistId;

    @ColumnInfo(name = "playlist_name")
    private String playlistName;

    /**
     * Each entry is stored whole, so later changes to a MediaFile row do not reach copies already
     * saved here; a NULL column reads back as an empty list, not null.
     */
    @ColumnInfo(name = "file_list")
    private List<MediaFile> fileList;

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public List<MediaFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<MediaFile> fileList) {
        this.fileList = fileList;
    }
}
