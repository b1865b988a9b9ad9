/*
 * Drives a playlist list screen: getAllPlaylist loads every playlist, deletePlaylist removes one,
 * and renamePlaylist saves one through the store's update call. Each method passes an anonymous
 * callback to PlaylistManagement and maps its outcome to one PlaylistView method or to showError.
 */
package video.downloader.mp3downloader.presenter;

import android.app.Application;
import android.content.Context;

import java.util.List;

import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.room.management.PlaylistManagement;
import video.downloader.mp3downloader.view.PlaylistView;

public class PlaylistPresenter {

    private Context mContext;
    private PlaylistView mPlaylistView;
    private PlaylistManagement mManagetment;

    public PlaylistPresenter(Context mContext, Application application, PlaylistView mPlaylistView) {
        this.mContext = mContext;
        this.mManagetment = new PlaylistManagement(application);
        this.mPlaylistView = mPlaylistView;
    }

    public void getAllPlaylist() {
        this.mManagetment.getAllPlaylist(new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                // A null list on success and a failed load both end in showError, so
                // showAllPlaylist only ever gets a non-null list.
                if (list != null) {
                    mPlaylistView.showAllPlaylist(list);
                }else {
                    mPlaylistView.showError("Get playlist failed!");
                }
            }

            @Override
            public void onDataFail() {
                mPlaylistView.showError("Get playlist falied!");
            }
        });
    }

    /**
     * The list the store passes back is ignored; the view only hears deletePlaylistSuccess.
     */
    public void deletePlaylist(Playlist playlist) {
        this.mManagetment.deletePlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                mPlaylistView.deletePlaylistSuccess();
            }

            @Override
            public void onDataFail() {
                mPlaylistView.showError("Delete playlist failed!");
            }
        });
    }

    /**
     * A rename is a plain update: the new name must already be set on the playlist object, since
     * it is saved as passed.
     */
    public void renamePlaylist(Playlist playlist) {
        this.mManagetment.updatePlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                mPlaylistView.renamePlaylistSuccess();
            }

            @Override
            public void onDataFail() {
                mPlaylistView.showError("Rename playlist failed!");
            }
        });
    }
}
