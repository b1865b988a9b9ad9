/*
 * Lets the user tick media files and either build a new playlist from them or append them to an
 * existing one; which of the two happens depends on the intent extra that started the screen.
 * onCreate binds the views, reads the intent, then asks ListMediaFilePresenter for every media
 * file, and the presenter answers through showAllMediaFile, which fills or refreshes the list. The
 * Done button goes through clickToDone to the presenter, and either success callback returns
 * RESULT_OK and closes the screen. initialView must run before initialDataIntent, because the
 * latter writes the playlist name into a view that initialView looks up.
 */
package video.downloader.mp3downloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.adapters.MediaFileAdapter;
import video.downloader.mp3downloader.presenter.ListMediaFilePresenter;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.utils.UtilFunctions;
import video.downloader.mp3downloader.view.ListMediaFileView;

public class ListMediaFileActivity extends BaseActivity implements View.OnClickListener, ListMediaFileView
{
    private RecyclerView mRecyclerView;
    private MediaFileAdapter mAdapter;
    private List<MediaFile> mListMediaFile;
    private ListMediaFilePresenter mListMediaFilePresenter;
    private String mPlaylistName;
    private ImageView mImgBack;
    private TextView mTxtNamePlaylist;
    private LinearLayout mLnlDone;
    private Playlist mPlaylist;
    /**
     * True when started with a Playlist object (append mode) and false when started with a name.
     * It keeps its default of false when neither extra is present, so Done then takes the
     * new-playlist path.
     */
    private boolean mIsAddMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_media_file);
        // The order of these three calls matters: the views must exist before the intent data is
        // shown in them, and the list request comes last.
        initialView();
        initialDataIntent();
        initialData();
    }

    private void initialView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_media_file);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mImgBack = (ImageView) findViewById(R.id.image_view_back);
        mTxtNamePlaylist = (TextView) findViewById(R.id.text_view_name_playlist);
        mLnlDone = (LinearLayout) findViewById(R.id.lnl_done);

        mImgBack.setOnClickListener(this);
        mLnlDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_back:
                finish();
                break;

            case R.id.lnl_done:
                clickToDone();
                break;
        }
    }

    /**
     * The first delivery creates the adapter and attaches it. Later deliveries hand the new list
     * to the existing adapter instead of replacing it.
     */
    private void updateUI() {
        if (mAdapter == null) {
            mAdapter = new MediaFileAdapter(this, mListMediaFile);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setNotifySetChange(mListMediaFile);
        }
    }

    private void initialData() {
        mListMediaFilePresenter = new ListMediaFilePresenter(this, getApplication(), this);
        mListMediaFilePresenter.getAllMediaFile();
    }

    @Override
    public void showAllMediaFile(List<MediaFile> pMediaFile) {
        mListMediaFile = pMediaFile;
        updateUI();
    }

    @Override
    public void addToPlaylistSuccess() {
        returnResult();
    }

    @Override
    public void updatePlaylistSuccess() {
        returnResult();
    }

    @Override
    public void showError(String pMessage) {
        Toast.makeText(this, pMessage, Toast.LENGTH_LONG).show();
    }

    private void initialDataIntent() {
        Intent intent = getIntent();
        mPlaylistName = intent.getStringExtra("name_playlist");
        mPlaylist = (Playlist) intent.getSerializableExtra("playlist");

        // The name extra is checked first, so if both extras are present the screen builds a new
        // playlist and the Playlist extra is ignored.
        if (mPlaylistName != null) {
            mTxtNamePlaylist.setText(mPlaylistName);
            mIsAddMore = false;
        } else if (mPlaylist != null) {
            String playlistName = mPlaylist.getPlaylistName();
            mTxtNamePlaylist.setText(playlistName);
            mIsAddMore = true;
        }
    }

    /**
     * Collects the checked files in list order. If nothing is checked, or the list has not arrived
     * yet, the new playlist gets an empty file list.
     */
    private void addToPlaylist() {
        List<MediaFile> mediaFileList = new ArrayList<>();
        if (mListMediaFile != null && mListMediaFile.size() > 0) {
            for (int i=0; i<mListMediaFile.size(); i++) {
                if (mListMediaFile.get(i).isChecked()) {
                    mediaFileList.add(mListMediaFile.get(i));
                }
            }
        }
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(mPlaylistName);
        playlist.setFileList(mediaFileList);

        mListMediaFilePresenter.addToPlaylist(playlist);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("addToPlaylis_success", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addMoreFileToPlaylist() {
        // Starts from the playlist's current files; a null list is replaced by an empty one so the
        // checked files can still be appended.
        List<MediaFile> mediaFileList = mPlaylist.getFileList();
        if (mediaFileList == null) {
            mediaFileList = new ArrayList<>();
        }
        if (mListMediaFile != null && mListMediaFile.size() > 0) {
            for (int i=0; i<mListMediaFile.size(); i++) {
                // A checked file is skipped when checkDuplicateMediaFileInPlaylist reports it as
                // already in the playlist, so pressing Done twice does not add the same entry
                // twice.
                if (mListMediaFile.get(i).isChecked() && !UtilFunctions.checkDuplicateMediaFileInPlaylist(mListMediaFile.get(i), mPlaylist)) {
                    mediaFileList.add(mListMediaFile.get(i));
                }
            }
        }
        mPlaylist.setFileList(mediaFileList);

        mListMediaFilePresenter.updatePlaylist(mPlaylist);
    }

    private void clickToDone() {
        if (mIsAddMore) {
            addMoreFileToPlaylist();
        } else {
            addToPlaylist();
        }
    }
}
