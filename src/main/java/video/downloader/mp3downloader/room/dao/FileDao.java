/*
 * Declares the Room operations on the MediaFile table that FileDao_Impl carries out: varargs
 * insert, delete and update of entities, reading every row, and clearing the table.
 */
package video.downloader.mp3downloader.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;

@Dao
public interface FileDao {
    @Insert
    void insertFile(MediaFile... mediaFiles);

    @Delete
    void deleteFile(MediaFile... mediaFiles);

    /**
     * Returns how many rows, matched by fileId, were changed.
     */
    @Update
    int updateFile(MediaFile... mediaFiles);

    @Query("select * from MediaFile")
    List<MediaFile> getListFileInfo();

    @Query("DELETE FROM MediaFile")
    void deleleAllFile();
}
