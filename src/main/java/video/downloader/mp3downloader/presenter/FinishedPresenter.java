/*
 * Connects a screen of finished files to two stores, MediaFileManagement for files and
 * PlaylistManagement for playlists. Each public method hands one anonymous callback to a store and
 * turns its success or failure into a single FinishedView call. Deleting and renaming a file take
 * two steps: the file store is updated first, and only after it succeeds is each given playlist
 * saved through updatePlaylist, which reports according to the rename flag. Calls share no state
 * beyond the view and the two stores built in the constructor.
 */
package video.downloader.mp3downloader.presenter;

import android.app.Application;
import android.content.Context;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.room.management.MediaFileManagement;
import video.downloader.mp3downloader.room.management.PlaylistManagement;
import video.downloader.mp3downloader.view.FinishedView;

public class FinishedPresenter {

    private Context mContext;
    private FinishedView mFinishedView;

    private MediaFileManagement mFileManagement;
    private PlaylistManagement mPlaylistManagement;

    /**
     * Both stores are built from the Application rather than from the Context, and the view
     * reference is kept for every callback below.
     */
    public FinishedPresenter(Context mContext, Application application, FinishedView mFinishedView) {
        this.mContext = mContext;
        this.mFileManagement = new MediaFileManagement(application);
        this.mPlaylistManagement = new PlaylistManagement(application);
        this.mFinishedView = mFinishedView;
    }

    public void getListFileFinished() {
        this.mFileManagement.getListFileInfo(new MediaFileManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<MediaFile> list) {
                // A null list on success is reported as an error, so showListFileFinished only
                // gets non-null lists; an empty list is still shown.
                if (list != null) {
                    mFinishedView.showListFileFinished(list);
                } else {
                    mFinishedView.showError("Load data null");
                }
            }

            @Override
            public void onDataFail() {
                mFinishedView.showError("Load from room failed!");
            }
        });
    }

    /**
     * The file is deleted first, and the playlists are saved only after that succeeds. The view
     * hears deleteFileSuccess once, whether or not playlists held the file.
     */
    public void deleteFile(MediaFile mediaFile, final List<Playlist> playlistList) {
        this.mFileManagement.deleteFile(mediaFile, new MediaFileManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<MediaFile> list) {
                // The presenter does not edit the playlists; each is saved exactly as the caller
                // passed it, so the file must already be taken out of it. A null or empty list
                // skips the saves.
                if (playlistList != null && playlistList.size() > 0) {
                    for (int i = 0; i < playlistList.size(); i++) {
                        updatePlaylist(playlistList.get(i), false);
                    }
                }
                // Sent once the playlist saves have been requested; a save that fails reports to
                // the view separately through showError.
                mFinishedView.deleteFileSuccess();
            }

            @Override
            public void onDataFail() {
                mFinishedView.showError("Delete file failed!");
            }
        });
    }

    public void renameFile(MediaFile mediaFile, final List<Playlist> playlistList) {
        this.mFileManagement.updateFile(mediaFile, new MediaFileManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<MediaFile> list) {
                // When playlists are given, success is reported from updatePlaylist instead of
                // here; with a null or empty list the view hears renameFileSuccess once from the
                // else branch.
                if (playlistList != null && playlistList.size() > 0) {
                    for (int i = 0; i < playlistList.size(); i++) {
                        updatePlaylist(playlistList.get(i), true);
                    }
                } else {
                    mFinishedView.renameFileSuccess();
                }
            }

            @Override
            public void onDataFail() {
                mFinishedView.showError("Rename file failed!");
            }
        });
    }

    /**
     * Goes through the store's addToPlaylist, while this presenter's own addToPlaylist below goes
     * through updatePlaylist; both show the same failure text, so the view cannot tell which one
     * failed.
     */
    public void addNewPlaylist(Playlist playlist) {
        this.mPlaylistManagement.addToPlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                mFinishedView.addNewPlaylistSuccess();
            }

            @Override
            public void onDataFail() {
                mFinishedView.showError("Add to playlist failed!");
            }
        });
    }

    public void getAllPlaylist() {
        this.mPlaylistManagement.getAllPlaylist(new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                // A null list on success and a store failure both show the same message.
                if (list != null) {
                    mFinishedView.showAllPlaylist(list);
                }else {
                    mFinishedView.showError("Get playlist failed!");
                }
            }

            @Override
            public void onDataFail() {
                mFinishedView.showError("Get playlist failed!");
            }
        });
    }

    public void addToPlaylist(Playlist playlist) {
        this.mPlaylistManagement.updatePlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                mFinishedView.addToPlaylistSuccess();
            }

            @Override
            public void onDataFail() {
                mFinishedView.showError("Add to playlist failed!");
            }
        });
    }

    /**
     * Saves one playlist. For a rename each saved playlist reports renameFileSuccess, so N
     * playlists give N view callbacks; for a delete only a failure is reported.
     */
    private void updatePlaylist(Playlist playlist, final boolean isRename) {
        this.mPlaylistManagement.updatePlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<Playlist> list) {
                if (isRename) {
                    mFinishedView.renameFileSuccess();
                }
            }

            @Override
            public void onDataFail() {
                // The error names the file operation that led to the save rather than the
                // playlist, so the user sees one kind of failure for the whole action.
                mFinishedView.showError(isRename ? "Rename file failed!" : "Delete file failed!");
            }
        });
    }
}
