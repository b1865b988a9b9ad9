/*
 * Carries out the FileDao operations on a RoomDatabase for the MediaFile table. The constructor
 * builds one reusable adapter or shared statement per write, each pairing an SQL string with a
 * bind method that maps MediaFile getters to numbered placeholders. The public methods wrap each
 * adapter call in a transaction, and getListFileInfo maps cursor rows back through the setters.
 * Column order is fixed in the insert and update SQL, in their bind methods and in the read loop,
 * so a new column has to be added to all of them together.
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

import video.downloader.mp3downloader.room.entities.MediaFile;

@SuppressWarnings("unchecked")
public class FileDao_Impl implements FileDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfMediaFile;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMediaFile;

    private final EntityDeletionOrUpdateAdapter  __updateAdapterOfMediaFile;

    /**
     * Reused for every clear of the table: deleleAllFile acquires it and releases it afterwards so
     * the next call can take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleleAllFile;

    public FileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Placeholders follow the column list of the insert SQL, so bind index 1 is fileId, 2 to 6
        // are the text columns, 7 is capacity, 8 is type and 9 is checked.
        this.__insertionAdapterOfMediaFile = new EntityInsertionAdapter<MediaFile>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a MediaFile with fileId 0 is
                // inserted without an explicit key, while one with fileId 7 is written with key 7;
                // OR ABORT makes a constraint conflict throw instead of replacing or skipping the
                // row.
                return "INSERT OR ABORT INTO `MediaFile`(`fileId`,`file_name`,`file_url`,`file_extension`,`file_location`,`website`,`file_capacity`,`file_type`,`checked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, MediaFile file) {
                statement.bindLong(1, file.getFileId());
                // A null string is written as SQL NULL rather than passed to bindString; the same
                // check guards each text column below.
                if (file.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, file.getFileName());
                }

                if (file.getFileUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, file.getFileUrl());
                }

                if (file.getFileExtension() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, file.getFileExtension());
                }

                if (file.getFileLocation() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, file.getFileLocation());
                }

                if (file.getWebsite() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, file.getWebsite());
                }

                statement.bindDouble(7,  file.getFileCapacity());
                statement.bindLong(8, file.getFileType());
                // SQLite has no boolean type, so checked is stored as 1 or 0, and getListFileInfo
                // reads it back by testing for non-zero.
                statement.bindLong(9, file.isChecked() ? 1 : 0);
            }
        };

        // Deletes match on fileId alone, so only the key of each passed MediaFile matters; an
        // object whose id is not in the table deletes nothing.
        this.__deletionAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
            public String createQuery() {
                return "DELETE FROM `MediaFile` WHERE `fileId` = ?";
            }
            public void bind(SupportSQLiteStatement statement, MediaFile file) {
                statement.bindLong(1, file.getFileId());
            }
        };
        this.__updateAdapterOfMediaFile = new EntityDeletionOrUpdateAdapter<MediaFile>(__db) {
            public String createQuery() {
                return "UPDATE OR ABORT `MediaFile` SET `fileId` = ?,`file_name` = ?,`file_url` = ?,`file_extension` = ?,`file_location` = ?,`website` = ?,`file_capacity` = ?,`file_type` = ?,`checked` = ? WHERE `fileId` = ?";
            }

            // Binds the same nine values as insert, plus fileId again at index 10 for the WHERE
            // clause; since SET writes the same fileId back, each row is found and rewritten by
            // the id the object already carries.
            public void bind(SupportSQLiteStatement statement, MediaFile file) {
                statement.bindLong(1, file.getFileId());
                if (file.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, file.getFileName());
                }

                if (file.getFileUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, file.getFileUrl());
                }

                if (file.getFileExtension() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, file.getFileExtension());
                }

                if (file.getFileLocation() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, file.getFileLocation());
                }

                if (file.getWebsite() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, file.getWebsite());
                }

                statement.bindDouble(7, file.getFileCapacity());
                statement.bindLong(8, file.getFileType());
                statement.bindLong(9, file.isChecked() ? 1 : 0);
                statement.bindLong(10, file.getFileId());
            }
        };
        this.__preparedStmtOfDeleleAllFile = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM MediaFile";
            }
        };
    }
    /**
     * Inserting all files in one transaction means an OR ABORT failure on any element skips
     * setTransactionSuccessful, and endTransaction then rolls back the rows already inserted in
     * the same call.
     */
    public void insertFile(MediaFile... mediaFiles) {
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfMediaFile.insert(mediaFiles);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteFile(MediaFile... mediaFiles) {
        this.__db.beginTransaction();

        try {
            // handleMultiple returns the number of deleted rows, which this method does not pass
            // on.
            this.__deletionAdapterOfMediaFile.handleMultiple(mediaFiles);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the summed count of changed rows; for example, updating files with ids 3 and 99 when
     * only 3 is stored returns 1. The finally block runs endTransaction before the value reaches
     * the caller.
     */
    public int updateFile(MediaFile... mediaFiles) {
        this.__db.beginTransaction();

        try {
            int _total = this.__updateAdapterOfMediaFile.handleMultiple(mediaFiles);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleleAllFile() {
        // The statement is acquired before the transaction begins and released only after
        // endTransaction in finally, so it is given back even when the delete throws.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleleAllFile.acquire();
        this.__db.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleleAllFile.release(statement);
        }

    }

    public List<MediaFile> getListFileInfo() {
        // The query has no bind arguments, hence the count of 0; it is released in finally
        // together with the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from MediaFile", 0);
        Cursor cursor = this.__db.query(query);

        try {
            // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if the result set lacks a column.
            int fileIdIndex = cursor.getColumnIndexOrThrow("fileId");
            int fileNameIndex = cursor.getColumnIndexOrThrow("file_name");
            int fileUrlIndex = cursor.getColumnIndexOrThrow("file_url");
            int fileExtensionIndex = cursor.getColumnIndexOrThrow("file_extension");
            int fileLocationIndex = cursor.getColumnIndexOrThrow("file_location");
            int websiteIndex = cursor.getColumnIndexOrThrow("website");
            int fileCapacityIndex = cursor.getColumnIndexOrThrow("file_capacity");
            int fileTypeIndex = cursor.getColumnIndexOrThrow("file_type");
            int checkedIndex = cursor.getColumnIndexOrThrow("checked");
            // Sized to the row count; an empty table gives an empty list, never null.
            List<MediaFile> list = new ArrayList<MediaFile>(cursor.getCount());

            while(cursor.moveToNext()) {
                MediaFile file = new MediaFile();
                file.setFileId(cursor.getInt(fileIdIndex));
                // getString returns null for a NULL column, so null text fields written by insert
                // come back as null.
                file.setFileName(cursor.getString(fileNameIndex));
                file.setFileUrl(cursor.getString(fileUrlIndex));
                file.setFileExtension(cursor.getString(fileExtensionIndex));
                file.setFileLocation(cursor.getString(fileLocationIndex));
                file.setWebsite(cursor.getString(websiteIndex));
                file.setFileCapacity(cursor.getDouble(fileCapacityIndex));
                file.setFileType(cursor.getInt(fileTypeIndex));
                file.setChecked(cursor.getInt(checkedIndex) != 0);
                list.add(file);
            }

            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
