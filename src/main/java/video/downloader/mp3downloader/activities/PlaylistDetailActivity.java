package video.downloader.mp3downloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.adapters.PlaylistDetailAdapter;
import video.downloader.mp3downloader.presenter.PlaylistDetailPresenter;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.view.PlaylistDetailView;

/**
 * One playlist's files, opened by PlaylistActivity with the Playlist as the "playlist" extra. A
 * file can be taken out of the playlist, or played together with the rest of the playlist.
 */
public class PlaylistDetailActivity extends BaseActivity implements PlaylistDetailView {

    private PlaylistDetailPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private PlaylistDetailAdapter mAdapter;
    private ImageView mImgBack;
    private TextView mTxtNamePlaylist;
    private Playlist mPlaylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        initialView();
        initialData();
    }

    private void initialView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_playlist_detail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mTxtNamePlaylist = (TextView) findViewById(R.id.text_view_name_playlist);
        mImgBack = (ImageView) findViewById(R.id.image_view_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initialAdmob();
    }

    private void initialData() {
        mPlaylist = (Playlist) getIntent().getSerializableExtra("playlist");
        mTxtNamePlaylist.setText(mPlaylist.getPlaylistName());

        mPresenter = new PlaylistDetailPresenter(this, getApplication(), this);

        mAdapter = new PlaylistDetailAdapter(this, mPlaylist.getFileList());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PlaylistDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intentToPlayMusic(position);
            }

            @Override
            public void onClickToRemove(int position) {
                removeFromPlaylist(position);
            }
        });
    }

    /**
     * The playlist and the rows get a copy without the file at once, so a second press before the
     * store has saved the change removes what its row shows.
     */
    private void removeFromPlaylist(int position) {
        List<MediaFile> listMediaFile = new ArrayList<>(mPlaylist.getFileList());
        listMediaFile.remove(position);
        mPlaylist.setFileList(listMediaFile);
        mAdapter.setNotifySetChange(listMediaFile);

        mPresenter.removeFromPlaylist(mPlaylist);
    }

    @Override
    public void removeFromPlaylistSuccess() {
        // The rows already changed together with the playlist in removeFromPlaylist.
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the same "bundle_play" extras as the Finished tab, with the playlist as the list.
     */
    private void intentToPlayMusic(int position) {
        Intent intent = new Intent(this, PlayMusicActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("list_file", new Gson().toJson(mPlaylist.getFileList()));
        bundle.putInt("bundle_position", position);

        intent.putExtra("bundle_play", bundle);

        startActivity(intent);
    }
}
