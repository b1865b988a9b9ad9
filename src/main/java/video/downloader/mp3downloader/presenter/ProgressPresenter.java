/*
 * Records a finished download in the media file store: addFileFinished hands the MediaFile to
 * MediaFileManagement.addFile and reports either addFileSuccess or an error on ProgressView.
 */
package video.downloader.mp3downloader.presenter;

import android.app.Application;
import android.content.Context;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.management.MediaFileManagement;
import video.downloader.mp3downloader.view.ProgressView;

public class ProgressPresenter {

    private Context mContext;
    private ProgressView mProgressView;

    private MediaFileManagement mManagement;

    public ProgressPresenter(Context mContext, Application application, ProgressView mProgressView) {
        this.mContext = mContext;
        this.mManagement = new MediaFileManagement(application);
        this.mProgressView = mProgressView;
    }

    public void addFileFinished(MediaFile file) {
        this.mManagement.addFile(file, new MediaFileManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<MediaFile> list) {
                mProgressView.addFileSuccess();
            }

            @Override
            public void onDataFail() {
                mProgressView.showError("Add to room failed!");
            }
        });
    }
}
