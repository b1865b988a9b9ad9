/*
 * Serves a screen that lists all media files and lets them be put into playlists. getAllMediaFile
 * reads the files from MediaFileManagement, while addToPlaylist and updatePlaylist both go to
 * PlaylistManagement, the first through its add call and the second through its update call. Each
 * method reports either one success method or showError on the view.
 */
package video.downloader.mp3downloader.presenter;

import android.app.Application;
import android.content.Context;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.room.management.MediaFileManagement;
import video.downloader.mp3downloader.room.management.PlaylistManagement;
import video.downloader.mp3downloader.view.ListMediaFileView;

public class ListMediaFilePresenter {

    private Context mContext;
    private ListMediaFileView mListMediaFileView;

    private MediaFileManagement mManagement;
    private PlaylistManagement mPlaylistManagement;

    public ListMediaFilePresenter(Context mContext, Application application, ListMediaFileView mListMediaFileView) {
        this.mContext = mContext;
        this.mManagement = new MediaFileManagement(application);
        this.mPlaylistManagement = new PlaylistManagement(application);
        this.mListMediaFileView = mListMediaFileView;
    }

    public void getAllMediaFile() {
        this.mManagement.getListFileInfo(new MediaFileManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<MediaFile> list) {
                // A null list on success gets the same text as a failed read, so the view cannot
                // tell the two apart.
                if (list != null) {
                    mListMediaFileView.showAllMediaFile(list);
                } else {
                    mListMediaFileView.showError("Get list media file failed !");
                }
            }

            @Override
            public void onDataFail() {
                mListMediaFileView.showError("Get list media file failed !");
            }
        });
    }

    /**
     * The list the store passes back is ignored; the view only learns through addToPlaylistSuccess
     * that the add worked.
     */
    public void addToPlaylist(Playlist playlist) {
        this.mPlaylistManagement.addToPlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                mListMediaFileView.addToPlaylistSuccess();
            }

            @Override
            public void onDataFail() {
                mListMediaFileView.showError("Add to playlist failed!");
            }
        });
    }

    /**
     * The playlist is saved as given, so the file being added must already be in it before this
     * call; a failure is reported as a failed add of a file.
     */
    public void updatePlaylist(Playlist playlist) {
        this.mPlaylistManagement.updatePlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                mListMediaFileView.updatePlaylistSuccess();
            }

            @Override
            public void onDataFail() {
                mListMediaFileView.showError("Add file to playlist failed!");
            }
        });
    }
}
