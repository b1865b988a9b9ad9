/*
 * Shows and drives the list of running downloads. initialData reads the chosen media URL, name,
 * extension, site and type from MainActivity, appends a FileDownload entry to mListFileDownload
 * and starts a PRDownloader request. Progress callbacks write byte counts into that same entry and
 * refresh the adapter. On completion the entry becomes a MediaFile for ProgressPresenter, is
 * removed, and an interstitial ad is loaded. The adapter's cancel, pause and website buttons act
 * on list positions, so every change to the list is followed by setUpAdapter. initialView must run
 * before any download, because it sets mDirPath and mProgressPresenter.
 */
package video.downloader.mp3downloader.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.activities.MainActivity;
import video.downloader.mp3downloader.adapters.ProgressAdapter;
import video.downloader.mp3downloader.model.FileDownload;
import video.downloader.mp3downloader.presenter.ProgressPresenter;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.utils.FileManager;
import video.downloader.mp3downloader.utils.UtilFunctions;
import video.downloader.mp3downloader.view.ProgressView;

public class ProgressFragment extends Fragment implements ProgressView {
    /**
     * Shared with ProgressAdapter, which is built on this same list object. Entries are added in
     * initialData and removed on completion or cancel, so a position from an adapter click indexes
     * straight into it.
     */
    private List<FileDownload> mListFileDownload = new ArrayList<>();
    private ProgressAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Target directory for every download, filled in initialView. The completion callback rebuilds
     * the stored file location from it plus the entry name.
     */
    private String mDirPath = "";
    private ProgressPresenter mProgressPresenter;
    private InterstitialAd mInterstitialAd;
    /**
     * Extension of the latest request only; each FileDownload keeps its own copy, so a later
     * request does not change earlier entries.
     */
    private String mFileExtension = "";

    /**
     * The arguments bundle stays empty; the fragment takes its input from MainActivity when
     * initialData runs.
     */
    public static Fragment newInstance() {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialView calls getView(), which only returns the layout once onCreateView has
        // finished, so setup happens here rather than in onCreate.
        initialView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so mRecyclerView is already set. The first call creates the
        // adapter; later calls rebind the list so changes made while in the background are shown.
        setUpAdapter();
    }

    private void initialView() {
        mRecyclerView = getView().findViewById(R.id.rcv_progress);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mDirPath = FileManager.getDirPath(getActivity());
        // The fragment is passed as the ProgressView, so the presenter answers through
        // addFileSuccess or showError.
        mProgressPresenter = new ProgressPresenter(getActivity(), getActivity().getApplication(), this);
        initialAdmob();
    }

    /**
     * Does nothing unless checkValidData accepts the selected URL. The saved name is the
     * activity's file name plus the extension, e.g. "clip" and ".mp4" give "clip.mp4". The entry
     * is added before the download starts, so the first progress tick already finds it in the
     * list.
     */
    public void initialData() {
        String selectedDownloadUrl = ((MainActivity) getActivity()).getSelectedDownloadUrl();
        String nameFile = ((MainActivity) getActivity()).getNameFile();
        if (UtilFunctions.checkValidData(selectedDownloadUrl)) {
            mFileExtension = ((MainActivity) getActivity()).getFileExtention();
            String name = nameFile + mFileExtension;
            String webUrl = ((MainActivity) getActivity()).getWebUrl();
            int fileType = ((MainActivity) getActivity()).getFileType();
            FileDownload fileUpdate = new FileDownload();
            fileUpdate.setName(name);
            fileUpdate.setFileUrl(selectedDownloadUrl);
            fileUpdate.setFileExtention(mFileExtension);
            fileUpdate.setWebsite(webUrl);
            fileUpdate.setFileType(fileType);
            mListFileDownload.add(fileUpdate);
            download(selectedDownloadUrl, name, fileUpdate);
        }
    }

    /**
     * Creates the adapter and its click listener only once; after that it hands the same list to
     * setNotifySetChange. It is called on every progress tick, so it runs often.
     */
    public void setUpAdapter() {
        if (mAdapter == null) {
            mAdapter = new ProgressAdapter(getActivity(), mListFileDownload);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new ProgressAdapter.OnItemClickListener() {
                @Override
                public void onClickToCancel(int position) {
                    showWarningCancelDownloadDialog(position);
                }

                @Override
                public void onClickToWebLink(int position) {
                    loadWebsite(position);
                }

                @Override
                public void onClickToPause(int position) {
                    pauseDownload(position);
                }
            });
        } else {
            mAdapter.setNotifySetChange(mListFileDownload);
        }
    }

    /**
     * The id returned by start() is stored on the entry only after the request is built and
     * started. pauseDownload, cancelDownload and resumeDownload all look the request up by that
     * id.
     */
    private void download(String url, final String name, final FileDownload fileUpdate) {
        int downLoadId = PRDownloader.download(url, mDirPath, name)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Both values are byte counts from Progress and are overwritten on each
                        // tick. The adapter reads them when it is refreshed on the next line.
                        fileUpdate.setCapacity(progress.totalBytes);
                        fileUpdate.setCurrentProgress(progress.currentBytes);
                        setUpAdapter();
                        Log.e("Status", progress.currentBytes + "MB");
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.e("Status", "Success");
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setFileName(fileUpdate.getName());
                        mediaFile.setFileCapacity(fileUpdate.getCapacity());
                        mediaFile.setFileUrl(fileUpdate.getFileUrl());
                        mediaFile.setFileExtension(fileUpdate.getFileExtention());
                        // Joins mDirPath and the entry name with "/", the same directory and name
                        // that download wrote to.
                        mediaFile.setFileLocation(mDirPath + "/" + fileUpdate.getName());
                        mediaFile.setWebsite(fileUpdate.getWebsite());
                        mediaFile.setFileType(fileUpdate.getFileType());

                        mProgressPresenter.addFileFinished(mediaFile);
                        // Removes the entry by object, not by index, so it finds the right entry
                        // even if earlier entries were removed since the start.
                        mListFileDownload.remove(fileUpdate);
                        setUpAdapter();
                        // Each finished download creates and loads a new interstitial, which is
                        // shown as soon as it loads.
                        initialFullAd();

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.e("Status", "Error");
                        // Progress is reset to zero before the restart, so the list no longer
                        // shows the old byte count. Each error leads to resumeDownload with the
                        // same entry.
                        fileUpdate.setCurrentProgress(0d);
                        setUpAdapter();
                        resumeDownload(fileUpdate);
                    }
                });
        fileUpdate.setDownloadId(downLoadId);
    }

    @Override
    public void addFileSuccess() {
        ((MainActivity) getActivity()).downloadFinished();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    /**
     * Starts a failed download again from the beginning. A request that ended with an error is
     * no longer known, so it is downloaded anew under the same entry.
     */
    private void resumeDownload(FileDownload fileUpdate) {
        // Pauses the old id and deletes the partial file. If the id still reports PAUSED it is
        // resumed under the same id. Otherwise download starts a new request for the same URL and
        // name into the same entry, which then gets a new id.
        int downloadId = fileUpdate.getDownloadId();
        PRDownloader.pause(downloadId);
        String file = FileManager.getDirPath(getActivity()) + "/" + fileUpdate.getName();
        new File(file).delete();
        Status status = PRDownloader.getStatus(downloadId);
        if (status == Status.PAUSED) {
            PRDownloader.resume(downloadId);
        } else {
            download(fileUpdate.getFileUrl(), fileUpdate.getName(), fileUpdate);
        }
    }

    /**
     * The request is cancelled only if it is RUNNING, PAUSED or QUEUED. The partial file is
     * deleted and the entry removed in every case. position must be a valid index into
     * mListFileDownload.
     */
    private void cancelDownload(int position) {
        int downloadId = mListFileDownload.get(position).getDownloadId();
        Status status = PRDownloader.getStatus(downloadId);
        if (status == Status.RUNNING || status == Status.PAUSED || status == Status.QUEUED) {
            PRDownloader.cancel(downloadId);
        }
        String file = FileManager.getDirPath(getActivity()) + "/" + mListFileDownload.get(position).getName();
        new File(file).delete();
        mListFileDownload.remove(position);
        setUpAdapter();
    }

    /**
     * position is captured when the dialog opens and is used as the list index when OK is pressed.
     * Cancel only dismisses the dialog.
     */
    private void showWarningCancelDownloadDialog(final int position) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.alert_warning_cancel_download);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnOK = dialog.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void loadWebsite(int position) {
        // Reads the site that the media came from, so the search tab can reopen that page.
        String webUrl = mListFileDownload.get(position).getWebsite();
        ((MainActivity) getActivity()).loadWebsiteInTabSearch(webUrl);
    }


    /**
     * Acts as a toggle: RUNNING is paused and marked paused, and PAUSED is resumed and unmarked.
     * Any other status leaves the request alone and only refreshes the list. The paused flag is
     * for the adapter's display.
     */
    private void pauseDownload(int position) {
        int downloadId = mListFileDownload.get(position).getDownloadId();
        Status stt = PRDownloader.getStatus(downloadId);
        if (stt == Status.RUNNING) {
            PRDownloader.pause(downloadId);
            mListFileDownload.get(position).setPaused(true);
        } else if (stt == Status.PAUSED) {
            PRDownloader.resume(downloadId);
            mListFileDownload.get(position).setPaused(false);
        }
        setUpAdapter();
    }

    public void initialAdmob() {
        // Initializes Mobile Ads with the app id resource and loads a banner only if the layout
        // has an adView.
        MobileAds.initialize(getActivity(), getString(R.string.app_admod_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = getView().findViewById(R.id.adView);
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
        }
    }

    public void initialFullAd() {
        // Replaces any previous interstitial held in the field. The listener below shows the ad
        // from onAdLoaded, so it appears without a separate show call.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.app_admod_interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
