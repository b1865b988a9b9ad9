/*
 * Robolectric tests of the playlists screen, its file picker and its playlist detail screen, plus
 * one direct call into PlaylistManagement. Data is seeded and read back through the static helpers
 * of FinishedFragmentTest, so assertions check stored rows as well as what the screen shows. The
 * same helpers click rows and fill in the latest dialog. open reaches the screen through the main
 * activity and waits for a given row count. pickFiles drives the picker screen and hands its
 * result back to the playlists screen by hand. Each test ends by closing the database.
 */
package video.downloader.mp3downloader.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.TestUtil;
import video.downloader.mp3downloader.room.entities.Playlist;
import video.downloader.mp3downloader.room.management.PlaylistManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.downloader.mp3downloader.fragments.FinishedFragmentTest.click;
import static video.downloader.mp3downloader.fragments.FinishedFragmentTest.names;
import static video.downloader.mp3downloader.fragments.FinishedFragmentTest.playlists;
import static video.downloader.mp3downloader.fragments.FinishedFragmentTest.row;
import static video.downloader.mp3downloader.fragments.FinishedFragmentTest.store;
import static video.downloader.mp3downloader.fragments.FinishedFragmentTest.storePlaylist;
import static video.downloader.mp3downloader.fragments.FinishedFragmentTest.type;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

    private ActivityController<PlaylistActivity> mController;
    private RecyclerView mList;

    @After
    public void tearDown() throws Exception {
        TestUtil.closeDatabase();
    }

    /**
     * Opens the playlists as the drawer's "Playlist" row does, once they are shown.
     */
    private void open(int count) {
        MainActivity main = TestUtil.startApp().get();
        // Display index 1 makes the main activity start the playlists screen; that started intent
        // is then used to build it.
        main.displayView(1);
        mController = Robolectric.buildActivity(PlaylistActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        mList = mController.get().findViewById(R.id.rcv_playlist);
        // Rows load asynchronously, so this waits until an adapter is set and holds exactly count
        // rows; count is 0 when no playlist is stored.
        TestUtil.waitFor(() -> mList.getAdapter() != null && mList.getAdapter().getItemCount() == count);
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Runs the file list the playlists screen started, checks the given rows and taps Done.
     */
    private void pickFiles(int... positions) {
        ShadowActivity playlists = shadowOf(mController.get());
        // The playlists screen starts the picker for a result; that intent is reused so the result
        // can be matched on delivery.
        Intent intent = playlists.getNextStartedActivityForResult().intent;
        ListMediaFileActivity picker = Robolectric.buildActivity(ListMediaFileActivity.class, intent).setup().get();
        RecyclerView files = picker.findViewById(R.id.rcv_media_file);
        TestUtil.waitFor(() -> files.getAdapter() != null);
        for (int position : positions) {
            // Positions follow the picker's list order, which in these tests is the order the
            // files were stored.
            click(row(files, position), R.id.check_box_file);
        }
        picker.findViewById(R.id.lnl_done).performClick();
        // Done may finish the picker only after its work completes, so this waits on isFinishing
        // rather than assuming it.
        TestUtil.waitFor(picker::isFinishing);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is delivered to the playlists screen here.
        playlists.receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void createAsksANameThenTheFiles() throws Exception {
        store("one", "two");
        open(0);
        mController.get().findViewById(R.id.image_view_add_playlist).performClick();
        // OK with an empty name keeps the dialog showing and raises a prompt toast.
        assertTrue(click(R.id.btn_ok).isShowing());
        assertEquals("Please input playlist name!", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_text_playlist_name, "mix");
        click(R.id.btn_ok);

        // Files were stored as one then two, so position 1 picks two.mp3.
        pickFiles(1);
        assertEquals("Add to playlist success!", ShadowToast.getTextOfLatestToast());
        TestUtil.waitFor(() -> mList.getAdapter().getItemCount() == 1);
        assertEquals("mix", text(mList, 0, R.id.text_view_playlist_name));
        assertEquals("1 files", text(mList, 0, R.id.text_view_number_file));
        assertEquals(Arrays.asList("two.mp3"), names(playlists().get(0).getFileList()));
    }

    @Test
    public void aPlaylistThatCannotBeStoredIsReportedOnlyAsAFailure() throws Exception {
        // One playlist named mix is stored and then passed to addToPlaylist again as read back.
        // Only the fail callback may be heard, and the count must stay at one.
        storePlaylist("mix", new ArrayList<>());
        final List<String> heard = new ArrayList<>();
        new PlaylistManagement(RuntimeEnvironment.getApplication()).addToPlaylist(playlists().get(0), new PlaylistManagement.OnDataCallBackData() {
            public void onDataSuccess(List<Playlist> list) {
                heard.add("success");
            }

            public void onDataFail() {
                heard.add("fail");
            }
        });
        // Waits for either callback; the assertions below then require exactly one, and that it
        // was the failure.
        TestUtil.waitFor(() -> !heard.isEmpty());
        assertEquals(1, playlists().size());
        assertEquals(Arrays.asList("fail"), heard);
    }

    @Test
    public void renameAsksANameThenConfirms() throws Exception {
        storePlaylist("mix", new ArrayList<>());
        open(1);
        click(row(mList, 0), R.id.text_view_rename);
        type(R.id.edit_text_file_name, "rock");
        // The first OK accepts the name dialog and the second confirms in the dialog shown after
        // it, since each click acts on the latest dialog.
        click(R.id.btn_ok);
        click(R.id.btn_ok);
        TestUtil.waitFor(() -> "rock".equals(text(mList, 0, R.id.text_view_playlist_name)));
        assertEquals("rock", playlists().get(0).getPlaylistName());
    }

    @Test
    public void deleteAfterConfirmation() throws Exception {
        storePlaylist("mix", new ArrayList<>());
        storePlaylist("rock", new ArrayList<>());
        open(2);
        click(row(mList, 0), R.id.text_view_delete);
        // Confirms the delete dialog opened by the row's delete control; the first row, mix, is
        // the one removed.
        click(R.id.btn_ok);
        TestUtil.waitFor(() -> mList.getAdapter().getItemCount() == 1);
        assertEquals("rock", text(mList, 0, R.id.text_view_playlist_name));
        assertEquals(1, playlists().size());
    }

    @Test
    public void addFilesAddsOnlyTheNewOnes() throws Exception {
        // The playlist starts with only one.mp3, the first of the two stored files.
        storePlaylist("mix", store("one", "two").subList(0, 1));
        open(1);
        click(row(mList, 0), R.id.text_view_add_file);
        // Both files are checked, yet the playlist must end with two distinct names: one.mp3 is
        // not added twice.
        pickFiles(0, 1);
        TestUtil.waitFor(() -> "2 files".equals(text(mList, 0, R.id.text_view_number_file)));
        assertEquals(Arrays.asList("one.mp3", "two.mp3"), names(playlists().get(0).getFileList()));
    }

    @Test
    public void openShowsTheFilesRemovesOneAndPlaysFromATap() throws Exception {
        storePlaylist("mix", store("one", "two", "three"));
        open(1);
        // A row tap starts the detail screen, which is built from that intent.
        row(mList, 0).performClick();
        PlaylistDetailActivity detail = Robolectric.buildActivity(PlaylistDetailActivity.class,
                shadowOf(mController.get()).getNextStartedActivity()).setup().get();
        RecyclerView files = detail.findViewById(R.id.rcv_playlist_detail);
        assertEquals("mix", ((TextView) detail.findViewById(R.id.text_view_name_playlist)).getText().toString());
        assertEquals(3, files.getAdapter().getItemCount());

        // Removing row 0 drops one.mp3, leaving two.mp3 then three.mp3.
        click(row(files, 0), R.id.text_view_remove);
        TestUtil.waitFor(() -> files.getAdapter().getItemCount() == 2);
        assertEquals("two.mp3", text(files, 0, R.id.text_view_file_name));

        row(files, 1).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        // Position 1 of the remaining list is three.mp3. The JSON list must hold two.mp3 before
        // three.mp3, which the regex checks.
        assertEquals(1, play.getBundleExtra("bundle_play").getInt("bundle_position"));
        assertTrue(play.getBundleExtra("bundle_play").getString("list_file").matches(".*two.mp3.*three.mp3.*"));

        // Pausing and resuming makes the playlists screen reload; the count must show the removal
        // was stored.
        mController.pause().resume();
        TestUtil.waitFor(() -> "2 files".equals(text(mList, 0, R.id.text_view_number_file)));
        row(mList, 0).performClick();
        PlaylistDetailActivity again = Robolectric.buildActivity(PlaylistDetailActivity.class,
                shadowOf(mController.get()).getNextStartedActivity()).setup().get();
        RecyclerView reopened = again.findViewById(R.id.rcv_playlist_detail);
        assertEquals(2, reopened.getAdapter().getItemCount());
        // A second detail screen reads the stored list again: two files, three.mp3 last.
        assertEquals("three.mp3", text(reopened, 1, R.id.text_view_file_name));

        // Remove pressed twice on the last row before the save returns.
        View last = row(reopened, 1);
        // The same row view is tapped twice at once. The assertions require that only three.mp3
        // goes, leaving two.mp3 stored.
        click(last, R.id.text_view_remove);
        click(last, R.id.text_view_remove);
        TestUtil.waitFor(() -> reopened.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("two.mp3"), names(playlists().get(0).getFileList()));
    }
}
