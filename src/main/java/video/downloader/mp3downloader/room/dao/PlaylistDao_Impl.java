/*
 * Carries out the PlaylistDao operations on a RoomDatabase in the same way as FileDao_Impl:
 * adapters built in the constructor bind Playlist fields to SQL placeholders, and each write runs
 * inside its own transaction. A playlist's file list has no columns of its own. It is stored as
 * one text value in file_list, written through MediaDataConvert.fromMediaFileList and read back
 * through toExtraList, so those two conversions have to match for a playlist to survive a write
 * and read.
 */
package video.downloader.mp3downloader.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.utils.MediaDataConvert;

@SuppressWarnings("unchecked")
public class PlaylistDao_Impl implements PlaylistDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfPlaylist;

    /**
     * One converter instance is shared by the insert and update adapters and by getAllPlaylist.
     */
    private final MediaDataConvert __mediaDataConvert = new MediaDataConvert();

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlaylist;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylist;

    private final SharedSQLiteStatement __preparedStmtOfDeleleAllPlaylist;

    public PlaylistDao_Impl(final RoomDatabase _db) {
        this.__db = _db;
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(_db) {
            public String createQuery() {
                // nullif(?, 0) sends a playlistId of 0 as NULL, so that row is inserted without an
                // explicit key; a nonzero id is written as given, and OR ABORT makes a constraint
                // conflict throw.
                return "INSERT OR ABORT INTO `Playlist`(`playlistId`,`playlist_name`,`file_list`) VALUES (nullif(?, 0),?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Playlist playlist) {
                statement.bindLong(1, playlist.getPlaylistId());
                if (playlist.getPlaylistName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, playlist.getPlaylistName());
                }

                // The whole list becomes a single string on each bind; if the converter returns
                // null, the column is set to NULL.
                String fileList = __mediaDataConvert.fromMediaFileList(playlist.getFileList());
                if (fileList == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, fileList);
                }

            }
        };
        this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(_db) {
            public String createQuery() {
                return "DELETE FROM `Playlist` WHERE `playlistId` = ?";
            }

            // Only playlistId is bound, so a delete needs just the key of each Playlist.
            public void bind(SupportSQLiteStatement statement, Playlist playlist) {
                statement.bindLong(1, playlist.getPlaylistId());
            }
        };

        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(_db) {
            public String createQuery() {
                return "UPDATE OR ABORT `Playlist` SET `playlistId` = ?,`playlist_name` = ?,`file_list` = ? WHERE `playlistId` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Playlist playlist) {
                statement.bindLong(1, playlist.getPlaylistId());
                if (playlist.getPlaylistName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, playlist.getPlaylistName());
                }

                String fileList = __mediaDataConvert.fromMediaFileList(playlist.getFileList());
                if (fileList == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, fileList);
                }

                // The fourth placeholder is the WHERE clause; it repeats playlistId, so the row is
                // found by the id the object already carries.
                statement.bindLong(4, playlist.getPlaylistId());
            }
        };

        this.__preparedStmtOfDeleleAllPlaylist = new SharedSQLiteStatement(_db) {
            public String createQuery() {
                // The lowercase playlist here and in the read query names the same table as
                // `Playlist` in the other statements, because SQLite table names are
                // case-insensitive.
                return "DELETE FROM playlist";
            }
        };
    }



    /**
     * One transaction per call: if any playlist fails to insert, setTransactionSuccessful is
     * skipped and endTransaction rolls back the whole batch.
     */
    public void insertPlaylist(Playlist... playlists) {
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPlaylist.insert(playlists);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deletePlaylist(Playlist... playlists) {
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfPlaylist.handleMultiple(playlists);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public int updatePlaylist(Playlist... playlists) {
        this.__db.beginTransaction();

        try {
            // This is the total of rows changed across all passed playlists; ids not in the table
            // add 0.
            int _total = this.__updateAdapterOfPlaylist.handleMultiple(playlists);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleleAllPlaylist() {
        // Released after endTransaction in finally, so the shared statement is returned even if
        // the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleleAllPlaylist.acquire();
        this.__db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleleAllPlaylist.release(statement);
        }

    }

    public List<Playlist> getAllPlaylist() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from playlist", 0);
        Cursor cursor = this.__db.query(query);

        try {
            int playlistIdIndex = cursor.getColumnIndexOrThrow("playlistId");
            int playlistNameIndex = cursor.getColumnIndexOrThrow("playlist_name");
            int fileListIndex = cursor.getColumnIndexOrThrow("file_list");
            List<Playlist> list = new ArrayList<Playlist>(cursor.getCount());

            while(cursor.moveToNext()) {
                Playlist playlist = new Playlist();
                playlist.setPlaylistId(cursor.getInt(playlistIdIndex));
                playlist.setPlaylistName(cursor.getString(playlistNameIndex));
                String fileList = cursor.getString(fileListIndex);
                // A NULL file_list comes back from getString as null and goes to toExtraList as
                // is; what the playlist then holds depends on that converter.
                playlist.setFileList(this.__mediaDataConvert.toExtraList(fileList));
                list.add(playlist);
            }

            return list;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when a column
            // lookup throws.
            cursor.close();
            query.release();
        }
    }
}
