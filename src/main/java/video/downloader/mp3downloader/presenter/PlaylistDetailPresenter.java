/*
 * Removes a file from a playlist on a detail screen by saving the playlist through
 * PlaylistManagement.updatePlaylist and telling PlaylistDetailView whether the save worked.
 */
package video.downloader.mp3downloader.presenter;

import android.app.Application;
import android.content.Context;

import java.util.List;

import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.room.management.PlaylistManagement;
import video.downloader.mp3downloader.view.PlaylistDetailView;

public class PlaylistDetailPresenter {

    private Context mContext;
    private PlaylistDetailView mView;

    private PlaylistManagement mManagement;

    public PlaylistDetailPresenter(Context mContext, Application application, PlaylistDetailView mView) {
        this.mContext = mContext;
        this.mManagement = new PlaylistManagement(application);
        this.mView = mView;
    }

    /**
     * This method does not edit the playlist; the removal takes effect only if the caller has
     * already taken the file out of the object before it is saved.
     */
    public void removeFromPlaylist(Playlist playlist) {
        mManagement.updatePlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
              mView.removeFromPlaylistSuccess();
            }

            @Override
            public void onDataFail() {
                mView.showError("Remove from playlist failed!");
            }
        });
    }
}
