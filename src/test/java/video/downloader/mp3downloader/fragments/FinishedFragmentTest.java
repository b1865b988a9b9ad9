/*
 * Robolectric tests of the finished-downloads list in the main screen, together with public static
 * helpers that other tests import. The seed helpers (store, storePlaylist) and read helpers
 * (files, playlists) call MediaFileManagement and PlaylistManagement and block in TestUtil.waitFor
 * until a success callback arrives, so callers get results synchronously. row forces a layout so a
 * RecyclerView has bound holders to click. click(int) and type act on the latest dialog. start
 * launches the app, finds the FinishedFragment's list and waits for an expected row count before a
 * test taps anything.
 */
package video.downloader.mp3downloader.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.TestUtil;
import video.downloader.mp3downloader.activities.MainActivity;
import video.downloader.mp3downloader.activities.PlayMusicActivity;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.room.management.MediaFileManagement;
import video.downloader.mp3downloader.room.management.PlaylistManagement;
import video.downloader.mp3downloader.utils.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishedFragmentTest {

    private ActivityController<MainActivity> mController;
    private RecyclerView mList;

    @After
    public void tearDown() throws Exception {
        TestUtil.closeDatabase();
    }

    /**
     * Files as a download leaves them: in the download folder and stored; returns the stored rows.
     */
    public static List<MediaFile> store(String... names) throws Exception {
        // Holds the number of adds still outstanding; each success callback lowers it, and the
        // wait below ends at zero. The fail callback does nothing, so only successes count.
        final int[] left = {names.length};
        for (String name : names) {
            File file = new File(dir(), name + ".mp3");
            // Each file gets three bytes at download-folder/name.mp3, so rename and delete have a
            // real file to act on.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            MediaFile mediaFile = new MediaFile();
            mediaFile.setFileName(file.getName());
            mediaFile.setFileExtension(".mp3");
            mediaFile.setFileLocation(file.getPath());
            // A loopback page per file; the share test checks that the website control loads
            // exactly this URL.
            mediaFile.setWebsite("http://127.0.0.1:8000/" + name + ".html");
            mediaFile.setFileType(1);
            // 2 * 1024 * 1024 = 2097152 bytes, which the list test expects to be shown as "2.00
            // MB".
            mediaFile.setFileCapacity(2 * 1024 * 1024);
            new MediaFileManagement(RuntimeEnvironment.getApplication()).addFile(mediaFile, new MediaFileManagement.OnDataCallBackData() {
                public void onDataSuccess(List<MediaFile> list) {
                    left[0]--;
                }

                public void onDataFail() {
                }
            });
        }
        TestUtil.waitFor(() -> left[0] == 0);
        // Returns the rows as read back, so callers get the stored entities rather than the
        // objects built above.
        return files();
    }

    public static List<MediaFile> files() {
        // The first success callback adds its list, so an empty result still counts as an answer
        // and ends the wait.
        final List<List<MediaFile>> out = new ArrayList<>();
        new MediaFileManagement(RuntimeEnvironment.getApplication()).getListFileInfo(new MediaFileManagement.OnDataCallBackData() {
            public void onDataSuccess(List<MediaFile> list) {
                out.add(list);
            }

            public void onDataFail() {
            }
        });
        TestUtil.waitFor(() -> !out.isEmpty());
        return out.get(0);
    }

    public static List<Playlist> playlists() {
        // Works like files: the first callback's list is returned, even an empty one.
        final List<List<Playlist>> out = new ArrayList<>();
        new PlaylistManagement(RuntimeEnvironment.getApplication()).getAllPlaylist(new PlaylistManagement.OnDataCallBackData() {
            public void onDataSuccess(List<Playlist> list) {
                out.add(list);
            }

            public void onDataFail() {
            }
        });
        TestUtil.waitFor(() -> !out.isEmpty());
        return out.get(0);
    }

    public static void storePlaylist(String name, List<MediaFile> files) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setFileList(files);
        // Set only by the success callback; the method returns once the playlist is stored.
        final boolean[] done = {false};
        new PlaylistManagement(RuntimeEnvironment.getApplication()).addToPlaylist(playlist, new PlaylistManagement.OnDataCallBackData() {
            public void onDataSuccess(List<Playlist> list) {
                done[0] = true;
            }

            public void onDataFail() {
            }
        });
        TestUtil.waitFor(() -> done[0]);
    }

    public static File dir() {
        return new File(FileManager.getDirPath(RuntimeEnvironment.getApplication()));
    }

    public static List<String> names(List<MediaFile> files) {
        List<String> names = new ArrayList<>();
        for (MediaFile file : files) {
            names.add(file.getFileName());
        }
        return names;
    }

    /**
     * The row at a position, laid out if the list has not drawn it yet.
     */
    public static View row(RecyclerView list, int position) {
        // Measures exactly 480 by 1600 and lays out, so the RecyclerView binds holders for rows
        // that fit. Without this, findViewHolderForAdapterPosition can return null before the list
        // is drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(View view, int id) {
        view.findViewById(id).performClick();
    }

    /**
     * Clicks a view of the dialog shown last and returns that dialog.
     */
    public static Dialog click(int id) {
        // The dialog is returned so callers can check whether the click closed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    /**
     * Sets the text of an EditText in the latest dialog, as typing would.
     */
    public static void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    private void start(int count) {
        mController = TestUtil.startApp();
        // Picks the FinishedFragment among the activity's fragments; mList comes from its view.
        for (Fragment fragment : mController.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FinishedFragment) {
                mList = fragment.getView().findViewById(R.id.rcv_finished);
            }
        }
        // Rows load asynchronously; waiting for the exact count keeps later taps on bound rows.
        TestUtil.waitFor(() -> mList.getAdapter().getItemCount() == count);
        // A later read is answered after the fragment's playlists.
        files();
    }

    private String name(int position) {
        return ((TextView) row(mList, position).findViewById(R.id.text_view_file_name)).getText().toString();
    }

    @Test
    public void listsEveryStoredFileAlsoAfterRestart() throws Exception {
        store("one", "two");
        start(2);
        assertEquals("one.mp3", name(0));
        // Row 1 holds two.mp3, stored with 2097152 bytes.
        assertEquals("2.00 MB", ((TextView) row(mList, 1).findViewById(R.id.text_view_file_size)).getText().toString());

        mController.pause().stop().destroy();
        // Destroying the activity and closing the database before the second start shows the rows
        // come from storage, not from memory.
        TestUtil.closeDatabase();
        start(2);
        assertEquals("two.mp3", name(1));
    }

    @Test
    public void renameAsksANameThenConfirmsAndRenamesEverywhere() throws Exception {
        storePlaylist("mix", store("one", "two"));
        start(2);
        click(row(mList, 0), R.id.text_view_rename);
        // OK with an empty name keeps the dialog showing and raises a prompt toast.
        assertTrue(click(R.id.btn_ok).isShowing());
        assertEquals("Please input name!", ShadowToast.getTextOfLatestToast());

        type(R.id.edit_text_file_name, "first");
        // With a name, OK closes the name dialog; the next OK acts on the confirmation shown after
        // it.
        assertFalse(click(R.id.btn_ok).isShowing());
        click(R.id.btn_ok);
        // The typed "first" gets ".mp3" appended, so the row shows first.mp3.
        TestUtil.waitFor(() -> "first.mp3".equals(name(0)));

        // Renamed in three places: the file on disk, the file table and the playlist's copy of the
        // file.
        assertTrue(new File(dir(), "first.mp3").exists());
        assertFalse(new File(dir(), "one.mp3").exists());
        assertEquals(Arrays.asList("first.mp3", "two.mp3"), names(files()));
        assertEquals(Arrays.asList("first.mp3", "two.mp3"), names(playlists().get(0).getFileList()));
    }

    @Test
    public void deleteAfterConfirmationRemovesTheFileEverywhere() throws Exception {
        storePlaylist("mix", store("one", "two"));
        start(2);
        click(row(mList, 0), R.id.text_view_delete);
        click(R.id.btn_ok);
        TestUtil.waitFor(() -> mList.getAdapter().getItemCount() == 1);
        // As in start, a read is made first so earlier replies have arrived before the toast count
        // is checked.
        files();
        // Exactly one toast is allowed, the success message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Delete file success!", ShadowToast.getTextOfLatestToast());

        assertEquals("two.mp3", name(0));
        assertFalse(new File(dir(), "one.mp3").exists());
        assertEquals(Arrays.asList("two.mp3"), names(files()));
        assertEquals(Arrays.asList("two.mp3"), names(playlists().get(0).getFileList()));
    }

    @Test
    public void shareLocationAndWebsite() throws Exception {
        store("one");
        start(1);
        MainActivity activity = mController.get();
        click(row(mList, 0), R.id.text_view_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and that inner intent's stream URI must end in the
        // download folder and the file name.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().endsWith("/Mp3Downloader/one.mp3"));

        click(row(mList, 0), R.id.text_view_location);
        assertEquals("Location: " + new File(dir(), "one.mp3").getPath(), ShadowToast.getTextOfLatestToast());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager starts on tab 2 so that the website control's switch back to tab 0 can be
        // seen.
        pager.setCurrentItem(2);
        click(row(mList, 0), R.id.text_view_website);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("http://127.0.0.1:8000/one.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void addToAnExistingPlaylistOnceOrToANewOne() throws Exception {
        store("one");
        start(1);
        // Made on the playlist screen while the app runs, then back to the tabs.
        storePlaylist("mix", new ArrayList<>());
        mController.pause().resume();
        files();
        // The same file is added to mix twice. The first round raises the first toast, and the
        // second must raise a second toast saying the file already exists; each round waits for
        // its own toast count.
        for (int i = 1; i <= 2; i++) {
            final int toasts = i;
            click(row(mList, 0), R.id.text_view_add_playlist);
            // Row 0 of the choose-playlist dialog is mix, the only playlist stored.
            row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv_choose_playlist), 0).performClick();
            TestUtil.waitFor(() -> ShadowToast.shownToastCount() == toasts);
        }
        files();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("File is exist in this playlist!", ShadowToast.getTextOfLatestToast());
        // Despite two attempts, mix holds one.mp3 once.
        assertEquals(Arrays.asList("one.mp3"), names(playlists().get(0).getFileList()));

        click(row(mList, 0), R.id.text_view_add_playlist);
        // Creating a new playlist from the same dialog asks for a name, then adds the file to it,
        // which brings a third toast.
        click(R.id.lnl_create_new_playlist);
        type(R.id.edit_text_playlist_name, "fresh");
        click(R.id.btn_ok);
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 3);
        // Index 1 is fresh because mix was stored first.
        Playlist fresh = playlists().get(1);
        assertEquals("fresh", fresh.getPlaylistName());
        assertEquals(Arrays.asList("one.mp3"), names(fresh.getFileList()));
    }

    @Test
    public void tapOpensThePlayerOnTheFileWithTheWholeList() throws Exception {
        store("one", "two");
        start(2);
        // Tapping row 1 opens the player with position 1 and the whole list serialized as JSON.
        row(mList, 1).performClick();
        Intent intent = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle_play");
        assertEquals(1, bundle.getInt("bundle_position"));
        // The anonymous TypeToken subclass keeps the generic type List<MediaFile>, which Gson
        // needs to build MediaFile elements.
        List<MediaFile> list = new Gson().fromJson(bundle.getString("list_file"), new TypeToken<List<MediaFile>>() {
        }.getType());
        assertEquals(Arrays.asList("one.mp3", "two.mp3"), names(list));
    }
}
