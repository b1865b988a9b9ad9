/*
 * Shows the saved playlists in a vertical RecyclerView and lets the user create, open, fill,
 * rename and delete them. Data goes through a PlaylistPresenter, which answers through the
 * PlaylistView callbacks, and each successful change triggers a full reload with getAllPlaylist. A
 * new presenter is built and the list reloaded on every onResume, so changes made on other screens
 * appear on return. Creating a playlist and adding files both open ListMediaFileActivity with
 * request code 1001, and a success result brings a toast and a reload. Rename and delete go
 * through confirmation dialogs and find their target by adapter position in mListPlaylist.
 */
package video.downloader.mp3downloader.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.adapters.PlaylistAdapter;
import video.downloader.mp3downloader.presenter.PlaylistPresenter;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.utils.UtilFunctions;
import video.downloader.mp3downloader.view.PlaylistView;

public class PlaylistActivity extends BaseActivity implements PlaylistView, View.OnClickListener {

    /**
     * Rebuilt in initialData on each resume, so it is null until the first onResume.
     */
    private PlaylistPresenter mPlaylistPresenter;
    private RecyclerView mRecyclerView;
    /**
     * The latest list the presenter delivered. The adapter's click positions index into it.
     */
    private List<Playlist> mListPlaylist;
    private PlaylistAdapter mAdapter;
    private Toolbar mToolbar;

    private ImageView mImgAddPlaylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        initialView();
    }

    private void initialView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_playlist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_playlist);
        mToolbar.setTitle(getResources().getString(R.string.playlist));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mImgAddPlaylist = (ImageView) findViewById(R.id.image_view_add_playlist);
        mImgAddPlaylist.setOnClickListener(this);

        initialAdmob();
    }

    private void initialData() {
        mPlaylistPresenter = new PlaylistPresenter(this, getApplication(),
                this);
        mPlaylistPresenter.getAllPlaylist();
    }


    /**
     * On the first delivery the adapter and its four click handlers are created once. Later
     * deliveries only hand the new list to setNotifySetChange.
     */
    private void updateUI() {
        if (mAdapter == null) {
            mAdapter = new PlaylistAdapter(this, mListPlaylist);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    intentToPlaylistDetail(i);
                }

                @Override
                public void onClickToRename(int i) {
                    showRenamePlaylistDialog(i);
                }

                @Override
                public void onClickToAddFile(int i) {
                    intentToAddFile(i);
                }

                @Override
                public void onClickToDelete(int i) {
                    showWarningDeletePlaylistDialog(i);
                }
            });
        } else {
            mAdapter.setNotifySetChange(mListPlaylist);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads no data, so this call also fills the list the first time the screen is
        // shown.
        initialData();
    }

    @Override
    public void showAllPlaylist(List<Playlist> listPlaylist) {
        this.mListPlaylist = listPlaylist;
        updateUI();
    }

    @Override
    public void deletePlaylistSuccess() {
        // The list is reloaded only after the presenter confirms, so the deleted row disappears
        // only after that reload.
        mPlaylistPresenter.getAllPlaylist();
    }

    @Override
    public void renamePlaylistSuccess() {
        mPlaylistPresenter.getAllPlaylist();
    }

    @Override
    public void showError(String errorMessage) {
        // Presenter errors appear as a long toast, and the list stays as it is.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_view_add_playlist) {
            //create new playlist
            showInputPlaylistNameDialog();
        }
    }


    private void showInputPlaylistNameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_create_playlist);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        final EditText edtPlaylistName = (EditText) dialog.findViewById(R.id.edit_text_playlist_name);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String playListName = edtPlaylistName.getText().toString();
                // An input that checkValidData rejects keeps the dialog open and shows a toast.
                if (UtilFunctions.checkValidData(playListName)) {
                    //intent to list file to add data
                    intentToListFile(playListName);
                    dialog.dismiss();
                } else {
                    Toast.makeText(PlaylistActivity.this,
                            getResources().getString(R.string.please_input_playlist_name),
                            Toast.LENGTH_LONG)
                            .show();

                }
            }
        });
        dialog.show();
    }


    private void intentToListFile(String playlistName) {
        Intent intent = new Intent(this, ListMediaFileActivity.class);
        intent.putExtra("name_playlist", playlistName);
        // Request code 1001 is shared with intentToAddFile, and both flows get the same result
        // handling.
        startActivityForResult(intent, 1001);
    }

    private void intentToPlaylistDetail(int position) {
        Intent intent = new Intent(this, PlaylistDetailActivity.class);
        // A Playlist is passed as an intent extra, so it has to be Parcelable or Serializable.
        intent.putExtra("playlist", mListPlaylist.get(position));
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                // The key must match, character for character, the one that ListMediaFileActivity
                // puts in its result. A missing extra or false shows nothing and does not reload.
                boolean addSuccess = data.getBooleanExtra("addToPlaylis_success", false);
                if (addSuccess) {
                    Toast.makeText(this,
                            getResources().getString(R.string.add_to_playlist_success),
                            Toast.LENGTH_LONG)
                            .show();
                    mPlaylistPresenter.getAllPlaylist();
                }
            }
        }
    }


    /**
     * The position captured here is used to index mListPlaylist when OK is tapped.
     */
    private void showWarningDeletePlaylistDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_warning_delete_playlist);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePlaylist(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The presenter carries out the delete and reports back through deletePlaylistSuccess or
     * showError.
     */
    private void deletePlaylist(int position) {
        Playlist playlist = mListPlaylist.get(position);
        mPlaylistPresenter.deletePlaylist(playlist);
    }


    private void intentToAddFile(int position) {
        Playlist playlist = mListPlaylist.get(position);
        Intent intent = new Intent(this, ListMediaFileActivity.class);
        // The "playlist" extra here, instead of "name_playlist", tells the shared screen to add
        // files to an existing playlist.
        intent.putExtra("playlist", playlist);
        startActivityForResult(intent, 1001);
    }


    /**
     * Renaming takes two steps: a dialog for the name, then a confirmation dialog that applies it.
     */
    private void showRenamePlaylistDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rename_file_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        final EditText edtFileName = (EditText) dialog.findViewById(R.id.edit_text_file_name);
        // The file-rename layout is reused, and only the hint is changed to ask for a playlist
        // name.
        edtFileName.setHint(getResources().getString(R.string.input_playlist_name));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = edtFileName.getText().toString();
                if (UtilFunctions.checkValidData(fileName)) {
                    // The input dialog closes only after the confirmation dialog has been shown,
                    // and only for a valid name.
                    showWarningRenamePlaylistDialog(position, fileName);
                    dialog.dismiss();
                } else {
                    Toast.makeText(PlaylistActivity.this,
                            getResources().getString(R.string.please_input_playlist_name),
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        dialog.show();
    }

    private void showWarningRenamePlaylistDialog(final int position, final String fileNameChange) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_warning_rename_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtNotify = (TextView) dialog.findViewById(R.id.text_view_notify_rename);
        txtNotify.setText(getResources().getString(R.string.notify_rename_playlist));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renamePlaylist(position, fileNameChange);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private void renamePlaylist(int position, String nameChange) {
        Playlist playlist = mListPlaylist.get(position);
        // The entry in mListPlaylist is changed in place before it is handed to the presenter, and
        // renamePlaylistSuccess then reloads the list.
        playlist.setPlaylistName(nameChange);
        mPlaylistPresenter.renamePlaylist(playlist);
    }


}
