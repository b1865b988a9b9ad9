/*
 * Shows the finished downloads in a vertical RecyclerView and lets the user play, share, rename,
 * delete, locate, open the source website of, or add each file to a playlist. A FinishedPresenter
 * does the loading and saving and answers through the FinishedView callbacks. showListFileFinished
 * and showAllPlaylist store the results in mListMediaFile and mListPlaylist, and every item action
 * reads these lists by adapter position. Rename and delete change the file on disk first, patch
 * matching entries in the cached playlists, then hand both to the presenter, whose success
 * callback reloads the file list. Adding to a playlist takes two steps: the clicked position is
 * parked in mFilePosition, then a dialog picks an existing playlist or creates a new one.
 */
package video.downloader.mp3downloader.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.activities.MainActivity;
import video.downloader.mp3downloader.activities.PlayMusicActivity;
import video.downloader.mp3downloader.adapters.ChoosePlaylistAdapter;
import video.downloader.mp3downloader.adapters.FinishedAdapter;
import video.downloader.mp3downloader.presenter.FinishedPresenter;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.utils.FileManager;
import video.downloader.mp3downloader.utils.UtilFunctions;
import video.downloader.mp3downloader.view.FinishedView;

public class FinishedFragment extends Fragment implements FinishedView {

    /**
     * Rebuilt each time the choose-playlist dialog opens, bound to mListPlaylist as it stands at
     * that moment.
     */
    private ChoosePlaylistAdapter mChoosePlaylistAdapter;
    /**
     * Created once by setUpAdapter; while it is null the list has not been built, which both
     * onResume and setUpAdapter test.
     */
    private FinishedAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Last list delivered by the presenter, null until the first showListFileFinished; adapter
     * positions index straight into it.
     */
    private List<MediaFile> mListMediaFile;
    /**
     * Cached playlists from the presenter; renameFileInPlaylist and removeFileInPlaylist edit
     * these objects in place before sending them back to be saved.
     */
    private List<Playlist> mListPlaylist;
    private FinishedPresenter mFinishedPresenter;

    /**
     * Position of the file chosen for "add to playlist", set before the chooser opens, because the
     * chooser's callbacks only receive a playlist position; addToPlaylist and addNewPlaylist read
     * it afterwards.
     */
    private int mFilePosition;

    /**
     * The arguments Bundle is empty and nothing in this class reads it.
     */
    public static Fragment newInstance() {
        FinishedFragment finishedFragment = new FinishedFragment();

        Bundle args = new Bundle();

        finishedFragment.setArguments(args);
        return finishedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_finished, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialView();
        intialData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. The first call builds the adapter, possibly before the presenter
        // has delivered a list. Later calls refresh the adapter with the current list.
        // After the first resume, playlists may have changed on the playlist screen meanwhile.
        if (mAdapter != null) {
            mFinishedPresenter.getAllPlaylist();
        }
        setUpAdapter();
    }

    private void initialView() {
        mRecyclerView = getView().findViewById(R.id.rcv_finished);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Passing this as the view routes every presenter result back into the FinishedView
        // methods below.
        mFinishedPresenter = new FinishedPresenter(getActivity(), getActivity().getApplication(), this);

        // Called here because initialAdmob looks up the ad view through getView().
        initialAdmob();
    }

    /**
     * The answers arrive later through showListFileFinished and showAllPlaylist, not as return
     * values.
     */
    public void intialData() {
        mFinishedPresenter.getListFileFinished();
        mFinishedPresenter.getAllPlaylist();
    }

    /**
     * The first call creates the adapter, possibly with a null list when onResume gets here before
     * the presenter answers, and wires the click handlers once; each later call, such as the one
     * from showListFileFinished, only pushes the current list through setNotifySetChange.
     */
    private void setUpAdapter() {
        if (mAdapter == null) {
            mAdapter = new FinishedAdapter(getActivity(), mListMediaFile);
            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new FinishedAdapter.OnItemClickListener() {

                @Override
                public void onClickToDelete(int position) {
                    showWarningDeleteFileDialog(position);
                }

                @Override
                public void onClickToUpdate(int position) {
                    showRenameNameDialog(position);
                }

                @Override
                public void onClickToShare(int position) {
                    shareFile(position);
                }

                @Override
                public void onClickToLocation(int position) {
                    // Shows the stored fileLocation, which renameFile keeps in step with the new
                    // path.
                    Toast toast = Toast.makeText(getActivity(), "Location: " + mListMediaFile.get(position).getFileLocation(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                @Override
                public void onClickToWebsite(int position) {
                    loadWebsite(position);
                }

                @Override
                public void onClickToAddToPlaylist(int position) {
                    mFilePosition = position;
                    showChoosePlaylistDialog();
                }

                @Override
                public void onClickToPlayVideo(int position) {
                    intentToPlayMusic(position);
                }

                // Tapping the row and pressing play both open the player at the same position.
                @Override
                public void onClickToItem(int position) {
                    intentToPlayMusic(position);
                }
            });
        } else {
            mAdapter.setNotifySetChange(mListMediaFile);
        }
    }

    @Override
    public void showListFileFinished(List<MediaFile> listMediaFile) {
        // Replaces the list reference before refreshing, so every later position lookup uses the
        // new data.
        this.mListMediaFile = listMediaFile;
        setUpAdapter();
    }

    @Override
    public void deleteFileSuccess() {
        Toast.makeText(getActivity(), "Delete file success!", Toast.LENGTH_LONG).show();

        // Reloading makes positions match storage again after the item disappears.
        mFinishedPresenter.getListFileFinished();
    }

    @Override
    public void renameFileSuccess() {
        Toast.makeText(getActivity(), "Rename file success!", Toast.LENGTH_LONG).show();

        mFinishedPresenter.getListFileFinished();
    }

    @Override
    public void addToPlaylistSuccess() {
        Toast.makeText(getActivity(), getResources().getString(R.string.add_to_playlist_success), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showAllPlaylist(List<Playlist> listPlaylist) {
        // Only caches the list; nothing is shown until the chooser dialog opens.
        this.mListPlaylist = listPlaylist;
    }

    @Override
    public void addNewPlaylistSuccess() {
        Toast.makeText(getActivity(), getResources().getString(R.string.add_to_playlist_success), Toast.LENGTH_LONG).show();

        // Reloads playlists so the new one is listed the next time the chooser opens.
        mFinishedPresenter.getAllPlaylist();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The user types the name without the extension; renameFile appends it.
     */
    private void showRenameNameDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.rename_file_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        EditText edtName = dialog.findViewById(R.id.edit_text_file_name);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nameFile = edtName.getText().toString();

                // When the text is rejected the dialog stays open with a hint, so the user can
                // correct it.
                if (UtilFunctions.checkValidData(nameFile)) {
                    showWarningRenameNameDialog(position, nameFile);

                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please input name!", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    private void showWarningRenameNameDialog(final int position, final String nameFile) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.alert_warning_rename_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnOk = dialog.findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The rename happens only after this second confirmation.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameFile(position, nameFile);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Example: input "song" with a stored extension ".mp3" gives "song.mp3", appended exactly as
     * stored; both paths are built from FileManager.getDirPath plus a file name, so they rely on
     * the file living in that folder.
     */
    private void renameFile(int position, String nameFile) {
        MediaFile mediaFile = mListMediaFile.get(position);

        String newFileName = nameFile + mediaFile.getFileExtension();

        String currentFilePath = FileManager.getDirPath(getActivity()) + "/" + mediaFile.getFileName();
        String newFilePath = FileManager.getDirPath(getActivity()) + "/" + newFileName;


        FileManager.renameFile(currentFilePath, newFilePath);

        // The entity is updated after the disk rename so the saved record and the playlist copies
        // carry the new name and path.
        mediaFile.setFileName(newFileName);
        mediaFile.setFileLocation(newFilePath);

        // Must follow the setters above, since matching playlist entries are replaced with this
        // already-renamed object.
        List<Playlist> listPlaylistUpdated = renameFileInPlaylist(mediaFile);

        mFinishedPresenter.renameFile(mediaFile, listPlaylistUpdated);
    }

    /**
     * Deletes the file on disk, then removes it from cached playlists and has the presenter delete
     * the record and save the changed playlists.
     */
    private void deleteFile(int position) {
        MediaFile mediaFile = mListMediaFile.get(position);

        String filePath = FileManager.getDirPath(getActivity()) + "/" + mediaFile.getFileName();

        File fileInDirectory = new File(filePath);

        fileInDirectory.delete();

        // If the plain delete left the file, it retries through the canonical path, and then
        // through Context.deleteFile, which only takes a bare name and works in the app's private
        // files folder.
        if (fileInDirectory.exists()) {
            try {
                fileInDirectory.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fileInDirectory.exists()) {
                getActivity().getApplicationContext().deleteFile(fileInDirectory.getName());
            }
        }

        List<Playlist> listPlaylistUpdated = removeFileInPlaylist(mediaFile);

        mFinishedPresenter.deleteFile(mediaFile, listPlaylistUpdated);
    }

    private void shareFile(int position) {
        String filePath = FileManager.getDirPath(getActivity()) + "/" + mListMediaFile.get(position).getFileName();

        FileManager.shareFile(getActivity(), filePath);
    }

    private void showWarningDeleteFileDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.alert_warning_delete_file);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnOk = dialog.findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFile(position);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity; the site
     * opens in its search tab.
     */
    private void loadWebsite(int pos) {
        String website = mListMediaFile.get(pos).getWebsite();

        ((MainActivity) getActivity()).loadWebsiteInTabSearch(website);
    }

    /**
     * Lists mListPlaylist; tapping "create new playlist" switches to the name dialog, tapping an
     * entry adds the parked file to that playlist.
     */
    private void showChoosePlaylistDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_choose_playlist);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout linearLayout = dialog.findViewById(R.id.lnl_create_new_playlist);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputPlaylistNameDialog();

                dialog.dismiss();
            }
        });

        RecyclerView rcvChoosePlaylist = dialog.findViewById(R.id.rcv_choose_playlist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rcvChoosePlaylist.setLayoutManager(linearLayoutManager);

        // The chooser is built on the same list that addToPlaylist indexes, so a clicked position
        // maps to the right playlist.
        mChoosePlaylistAdapter = new ChoosePlaylistAdapter(getActivity(), mListPlaylist);

        rcvChoosePlaylist.setAdapter(mChoosePlaylistAdapter);

        mChoosePlaylistAdapter.setOnItemClickListener(new ChoosePlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                addToPlaylist(position);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showInputPlaylistNameDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_create_playlist);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        EditText edtName = dialog.findViewById(R.id.edit_text_playlist_name);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String playlistName = edtName.getText().toString();

                // An invalid name keeps the dialog open; a valid one creates the playlist and
                // closes it.
                if (UtilFunctions.checkValidData(playlistName)) {
                    addNewPlaylist(playlistName);

                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please input name!", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * The new playlist starts with only the file parked in mFilePosition; the presenter saves it
     * and addNewPlaylistSuccess reloads the playlist cache.
     */
    private void addNewPlaylist(String playListName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playListName);

        MediaFile mediaFile = mListMediaFile.get(mFilePosition);

        List<MediaFile> listMediaFile = new ArrayList<>();
        listMediaFile.add(mediaFile);

        playlist.setFileList(listMediaFile);

        mFinishedPresenter.addNewPlaylist(playlist);
    }

    private void addToPlaylist(int position) {
        Playlist playlist = mListPlaylist.get(position);

        MediaFile mediaFile = mListMediaFile.get(mFilePosition);

        List<MediaFile> listMediaFile = playlist.getFileList();

        // A playlist that has no file list yet gets a fresh one, which setFileList below attaches.
        if(listMediaFile == null){
            listMediaFile = new ArrayList<>();
        }

        // A duplicate ends at the refusal; nothing is saved.
        if (UtilFunctions.checkDuplicateMediaFileInPlaylist(mediaFile, playlist)) {
            Toast.makeText(getActivity(), "File is exist in this playlist!", Toast.LENGTH_LONG).show();
            return;
        } else {

            listMediaFile.add(mediaFile);
        }

        playlist.setFileList(listMediaFile);

        mFinishedPresenter.addToPlaylist(playlist);
    }

    /**
     * The whole list goes to the player as JSON, together with the start position, so it can move
     * between tracks; the player has to read back the same "bundle_play", "list_file" and
     * "bundle_position" keys.
     */
    private void intentToPlayMusic(int position) {
        Intent intent = new Intent(getActivity(), PlayMusicActivity.class);

        Bundle bundle = new Bundle();
        String jsonListVideo = new Gson().toJson(mListMediaFile);
        bundle.putString("list_file", jsonListVideo);
        bundle.putInt("bundle_position", position);

        intent.putExtra("bundle_play", bundle);

        startActivity(intent);
    }

    /**
     * Matches entries by fileId and overwrites each with the renamed object; e.g. if file 7 sits
     * in playlists A and B, the result is [A, B], and a playlist holding file 7 twice is listed
     * twice. Every cached playlist needs a non-null file list here, and an empty or null cache
     * returns an empty list.
     */
    private List<Playlist> renameFileInPlaylist(MediaFile mediaFile) {
        List<Playlist> listWillBeUpdate = new ArrayList<>();

        if (mListPlaylist != null && mListPlaylist.size() > 0) {
            for (int i = 0; i < mListPlaylist.size(); i++) {
                for (int j = 0; j < mListPlaylist.get(i).getFileList().size(); j++) {
                    if (mListPlaylist.get(i).getFileList().get(j).getFileId() == mediaFile.getFileId()) {
                        Playlist playlistUpdated = mListPlaylist.get(i);

                        playlistUpdated.getFileList().set(j, mediaFile);

                        listWillBeUpdate.add(playlistUpdated);
                    }
                }
            }
        }

        return listWillBeUpdate;
    }

    /**
     * Matches by fileId like renameFileInPlaylist but removes through List.remove(Object), so
     * which entry goes depends on MediaFile.equals; it returns each playlist it touched, for the
     * presenter to save.
     */
    private List<Playlist> removeFileInPlaylist(MediaFile mediaFile) {
        List<Playlist> listWillBeUpdate = new ArrayList<>();

        if (mListPlaylist != null && mListPlaylist.size() > 0) {
            for (int i = 0; i < mListPlaylist.size(); i++) {
                for (int j = 0; j < mListPlaylist.get(i).getFileList().size(); j++) {
                    if (mListPlaylist.get(i).getFileList().get(j).getFileId() == mediaFile.getFileId()) {
                        Playlist playlistUpdated = mListPlaylist.get(i);

                        playlistUpdated.getFileList().remove(mediaFile);

                        listWillBeUpdate.add(playlistUpdated);
                    }
                }
            }
        }

        return listWillBeUpdate;
    }

    /**
     * Initialises Mobile Ads with the app id from resources and loads one banner request; the null
     * check lets a layout without R.id.adView skip the ad.
     */
    public void initialAdmob() {

        MobileAds.initialize(getActivity(), getString(R.string.app_admod_id));

        AdRequest adRequest = new AdRequest.Builder().build();

        AdView adView = getView().findViewById(R.id.adView);
        if (adView != null) {
            adView.loadAd(adRequest);
        }
    }
}
