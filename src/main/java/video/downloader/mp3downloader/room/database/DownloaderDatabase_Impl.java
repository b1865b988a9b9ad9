/*
 * Supplies the concrete database: an open helper that creates, opens and checks the MediaFile and
 * Playlist tables, an invalidation tracker for those tables, a bulk clear, and lazily built DAOs.
 * RoomOpenHelper calls the delegate when the file is first created, each time it is opened, and
 * when the schema must be validated after a migration. Both DAOs are given this instance, so they
 * share its open helper and its transactions.
 */
package video.downloader.mp3downloader.room.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import video.downloader.mp3downloader.room.dao.FileDao;
import video.downloader.mp3downloader.room.dao.FileDao_Impl;
import video.downloader.mp3downloader.room.dao.PlaylistDao;
import video.downloader.mp3downloader.room.dao.PlaylistDao_Impl;

@SuppressWarnings("unchecked")
public class DownloaderDatabase_Impl extends DownloaderDatabase {
  /**
   * Built on the first fileDao call and reused afterwards. volatile lets the unlocked null check
   * see a finished object.
   */
  private volatile FileDao _fileDao;

  private volatile PlaylistDao _playlistDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches DATABASE_VERSION. RoomOpenHelper checks the hash strings at the
    // end against the hash stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only the id, file_capacity, file_type and checked columns are NOT NULL; the TEXT columns
        // accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaFile` (`fileId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT, `file_url` TEXT, `file_extension` TEXT, `file_location` TEXT, `website` TEXT, `file_capacity` REAL NOT NULL, `file_type` INTEGER NOT NULL, `checked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`playlistId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_name` TEXT, `file_list` TEXT)");
        // room_master_table keeps the schema identity hash in a single row for later opens to
        // compare against. INSERT OR REPLACE keeps it to one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b82dc836c3dcdc0b14093ce7f118e1ff\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MediaFile`");
        _db.execSQL("DROP TABLE IF EXISTS `Playlist`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The null check covers a builder that registered no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts, so the tracker and the callbacks work on
        // this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, a declared type, a NOT NULL flag and a primary-key position (1
        // for the id, 0 otherwise). The expected table is then compared with TableInfo.read of the
        // real one.
        final HashMap<String, TableInfo.Column> _columnsMediaFile = new HashMap<String, TableInfo.Column>(9);
        _columnsMediaFile.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 1));
        _columnsMediaFile.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
        _columnsMediaFile.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0));
        _columnsMediaFile.put("file_extension", new TableInfo.Column("file_extension", "TEXT", false, 0));
        _columnsMediaFile.put("file_location", new TableInfo.Column("file_location", "TEXT", false, 0));
        _columnsMediaFile.put("website", new TableInfo.Column("website", "TEXT", false, 0));
        _columnsMediaFile.put("file_capacity", new TableInfo.Column("file_capacity", "REAL", true, 0));
        _columnsMediaFile.put("file_type", new TableInfo.Column("file_type", "INTEGER", true, 0));
        _columnsMediaFile.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaFile = new TableInfo("MediaFile", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
        final TableInfo _existingMediaFile = TableInfo.read(_db, "MediaFile");
        // Any difference in columns, types, nullability or keys makes opening fail here, rather
        // than on a later query.
        if (! _infoMediaFile.equals(_existingMediaFile)) {
          throw new IllegalStateException("Migration didn't properly handle MediaFile(video.downloader.mp3downloader.room.entities.MediaFile).\n"
                  + " Expected:\n" + _infoMediaFile + "\n"
                  + " Found:\n" + _existingMediaFile);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(3);
        _columnsPlaylist.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 1));
        _columnsPlaylist.put("playlist_name", new TableInfo.Column("playlist_name", "TEXT", false, 0));
        _columnsPlaylist.put("file_list", new TableInfo.Column("file_list", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylist = new TableInfo("Playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final TableInfo _existingPlaylist = TableInfo.read(_db, "Playlist");
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          throw new IllegalStateException("Migration didn't properly handle Playlist(video.downloader.mp3downloader.room.entities.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
      }
    }, "b82dc836c3dcdc0b14093ce7f118e1ff", "24fdbde4dafe4a8c55899b48b84f9f2c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to these two tables notify observers.
    return new InvalidationTracker(this, "MediaFile","Playlist");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves neither table half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MediaFile`");
      _db.execSQL("DELETE FROM `Playlist`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the checkpoint sees the committed deletes. The cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FileDao fileDao() {
    // Fast path once the DAO exists. The second check inside synchronized stops two threads from
    // each building one.
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new FileDao_Impl(this);
        }
        return _fileDao;
      }
    }
  }

  @Override
  public PlaylistDao playlistDao() {
    // Same lazy pattern as fileDao, under the same lock on this.
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
        return _playlistDao;
      }
    }
  }
}
