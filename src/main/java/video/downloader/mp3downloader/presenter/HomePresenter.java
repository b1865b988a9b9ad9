/*
 * Loads the stored media file list for a home screen with one MediaFileManagement call, whose
 * callback hands a non-null list to HomeView.showListFile and turns a null list or a failure into
 * the same error message.
 */
package video.downloader.mp3downloader.presenter;

import android.app.Application;
import android.content.Context;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.management.MediaFileManagement;
import video.downloader.mp3downloader.view.HomeView;

public class HomePresenter {

    private Context mContext;
    private HomeView mHomeView;

    private MediaFileManagement mManagement;

    public HomePresenter(Context mContext, Application application, HomeView mHomeView) {
        this.mContext = mContext;
        this.mManagement = new MediaFileManagement(application);
        this.mHomeView = mHomeView;
    }

    public void getListFileFinished() {
        mManagement.getListFileInfo(new MediaFileManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<MediaFile> list) {
                // An empty but non-null list still goes to showListFile, so the view handles the
                // empty case itself.
                if (list != null) {
                    mHomeView.showListFile(list);
                } else {
                    mHomeView.showError("Get data failed");
                }
            }

            @Override
            public void onDataFail() {
                mHomeView.showError("Get data failed");
            }
        });
    }
}
