/*
 * Holds one shared Room database for media files and playlists. getDatabase builds it lazily on
 * the first request, and callers get the two DAOs from it.
 */
package video.downloader.mp3downloader.room.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import video.downloader.mp3downloader.room.dao.FileDao;
import video.downloader.mp3downloader.room.dao.PlaylistDao;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;

@Database(entities = {
        MediaFile.class,
        Playlist.class
}, version = DownloaderDatabase.DATABASE_VERSION, exportSchema = false)
public abstract class DownloaderDatabase extends RoomDatabase {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "mp3downloader-database";

    // volatile lets threads that read this outside the lock see a fully built instance.
    private static volatile DownloaderDatabase INSTANCE;

    public static DownloaderDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (DownloaderDatabase.class) {
                // Checking again inside the lock means two threads that both saw null build only
                // one database. The application context keeps the singleton from holding a
                // shorter-lived context.
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), DownloaderDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract FileDao fileDao();

    public abstract PlaylistDao playlistDao();
}
