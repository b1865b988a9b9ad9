/*
 * Robolectric tests that drive the app's media download flow end to end against a local HTTP
 * server serving a fixed byte array. Each test loads a page in the search tab, has the page's
 * script interface report playing media, names the file in the dialog, then watches the progress
 * and finished lists and the file on disk. The server handler stalls every whole-file response
 * after HALF bytes until mGate opens, which holds a download mid-transfer so pause, cancel and
 * progress can be checked at a known size. mDrop makes one response break off, and mRanges records
 * each request's Range header so a test can tell which requests were ranged.
 */
package video.downloader.mp3downloader.fragments;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.TestUtil;
import video.downloader.mp3downloader.activities.MainActivity;
import video.downloader.mp3downloader.model.FileDownload;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.management.MediaFileManagement;
import video.downloader.mp3downloader.utils.FileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest {
    private static final int SIZE = 300000;
    private static final int HALF = 100000;
    /**
     * Filled once with a deterministic, position-dependent pattern, so assertArrayEquals fails if
     * a byte lands at the wrong offset.
     */
    private static final byte[] DATA = new byte[SIZE];

    static {
        for (int i = 0; i < SIZE; i++) {
            DATA[i] = (byte) (i * 7 + i / 251);
        }
    }

    /** A whole-file response stops after HALF bytes until this opens. */
    private final CountDownLatch mGate = new CountDownLatch(1);
    /** When set, the next whole-file response breaks off after HALF bytes, as a network drop does. */
    private final AtomicBoolean mDrop = new AtomicBoolean();
    /**
     * Synchronized because server threads add entries while the test thread reads them.
     */
    private final List<String> mRanges = Collections.synchronizedList(new ArrayList<String>());
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    private HttpServer mServer;
    private String mPage;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; the real one is read back when building mPage.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                mRanges.add(String.valueOf(range));
                // Strips every non-digit from the header, so "bytes=100000-" gives 100000; a
                // missing header means the whole file from 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                if (range != null) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
                }
                // Length is what remains from the offset: 200000 bytes with status 206 for a
                // resume from 100000, 300000 with 200 for a new request.
                exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (from == 0) {
                        out.write(DATA, 0, HALF);
                        out.flush();
                        // getAndSet clears the flag, so only the first whole-file request breaks
                        // off and a retry gets the full body.
                        if (mDrop.getAndSet(false)) {
                            throw new IllegalStateException("network drop"); // the server closes the connection
                        }
                        // After the wait the handler sends the remaining bytes from HALF, so the
                        // body adds up to SIZE without a second request.
                        mGate.await(10, TimeUnit.SECONDS);
                        from = HALF;
                    }
                    out.write(DATA, from, SIZE - from);
                } catch (IOException | InterruptedException e) {
                    // the app let go of the transfer
                }
            }
        });
        // A cached pool gives each exchange its own thread, so a handler blocked on the gate does
        // not hold up the next request.
        mServer.setExecutor(mExecutor);
        mServer.start();
        mPage = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/page.html";
        mActivity = TestUtil.startApp().get();
    }

    @After
    public void tearDown() throws Exception {
        // Releases any handler still waiting on the gate, so stopping the server and executor does
        // not leave it blocked for up to ten seconds.
        mGate.countDown();
        mServer.stop(0);
        mExecutor.shutdownNow();
        TestUtil.closeDatabase();
    }

    @Test
    public void audioPlayedOnAPageIsDownloadedUnderTheTypedName() throws Exception {
        Dialog dialog = play("/media/song.mp3", "downloadAudio");
        assertEquals("song", ((EditText) dialog.findViewById(R.id.edit_text_file_name)).getText().toString());
        ok(dialog, "tune");
        assertFalse(dialog.isShowing());
        assertEquals(1, ((ViewPager) mActivity.findViewById(R.id.view_pager)).getCurrentItem());
        // The gate holds the transfer at exactly HALF bytes, so the progress text settles on HALF
        // of SIZE and can be compared exactly.
        TestUtil.waitFor(() -> text(R.id.text_view_progress).equals(
                Formatter.formatFileSize(mActivity, HALF) + " / " + Formatter.formatFileSize(mActivity, SIZE)));
        assertEquals("tune.mp3", text(R.id.text_view_name));

        mGate.countDown();
        waitForFinished(1);
        assertArrayEquals(DATA, Files.readAllBytes(file("tune.mp3").toPath()));
        // The progress list is position 1 and the finished list position 2; a finished download
        // leaves the first and appears in the second.
        assertEquals(0, list(1).getAdapter().getItemCount());
        final AtomicReference<List<MediaFile>> stored = new AtomicReference<>();
        new MediaFileManagement(mActivity.getApplication()).getListFileInfo(new MediaFileManagement.OnDataCallBackData() {
            @Override
            public void onDataSuccess(List<MediaFile> listFile) {
                stored.set(listFile);
            }

            @Override
            public void onDataFail() {
            }
        });
        TestUtil.waitFor(() -> stored.get() != null);
        assertEquals("tune.mp3", stored.get().get(0).getFileName());
        assertEquals(file("tune.mp3").getPath(), stored.get().get(0).getFileLocation());
    }

    @Test
    public void nameOfAFinishedFileGetsSuffixAndEmptyNameKeepsTheDialog() throws Exception {
        // Opening the gate first lets this download finish, so the second one meets an existing
        // song.mp3 and is saved as song(1).mp3.
        mGate.countDown();
        ok(play("/media/song.mp3", "downloadAudio"), "song");
        waitForFinished(1);

        Dialog dialog = play("/media/song.mp3", "downloadAudio");
        ok(dialog, "");
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.please_input_file_name), ShadowToast.getTextOfLatestToast());
        ok(dialog, "song");
        waitForFinished(2);
        assertArrayEquals(DATA, Files.readAllBytes(file("song(1).mp3").toPath()));
        assertArrayEquals(DATA, Files.readAllBytes(file("song.mp3").toPath()));
    }

    @Test
    public void pauseStopsTheTransferAndTheSameControlResumesIt() throws Exception {
        ok(play("/media/clip.mp4", "downloadVideo"), "clip");
        File file = file("clip.mp4");
        // The file holding HALF bytes means the server has stalled at the gate, so pausing here
        // catches the transfer mid-way.
        TestUtil.waitFor(() -> file.length() == HALF);
        row().findViewById(R.id.image_view_pause).performClick();
        ImageView pause = row().findViewById(R.id.image_view_pause);
        assertEquals(R.drawable.ic_progress_resume, shadowOf(pause.getDrawable()).getCreatedFromResId());

        mGate.countDown();
        // Opening the gate lets the server send the rest; after the pause the file must stay at
        // HALF, which shows the paused transfer writes nothing more.
        Thread.sleep(300);
        TestUtil.idle();
        assertEquals(HALF, file.length());

        // The same image view now acts as resume.
        pause.performClick();
        waitForFinished(1);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        // The first entry is the stalled whole-file request; the second must be a ranged request
        // starting where the file on disk ends.
        assertEquals("bytes=" + HALF + "-", mRanges.get(1));
    }

    @Test
    public void aDownloadThatBreaksOffStartsAgainFromTheBeginning() throws Exception {
        mDrop.set(true);
        mGate.countDown();
        ok(play("/media/song.mp3", "downloadAudio"), "song");
        waitForFinished(1);
        assertArrayEquals(DATA, Files.readAllBytes(file("song.mp3").toPath()));
        // Two whole-file requests and no ranged one: after the drop the download restarts from
        // zero without a Range header.
        assertEquals(Arrays.asList("null", "null"), mRanges);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cancelOfAPausedDownloadEndsIt() throws Exception {
        ok(play("/media/song.mp3", "downloadAudio"), "song");
        TestUtil.waitFor(() -> file("song.mp3").length() == HALF);
        row().findViewById(R.id.image_view_pause).performClick();
        // The download id lives only in the fragment's private list, so reflection reads it to
        // query its status.
        Field downloads = ProgressFragment.class.getDeclaredField("mListFileDownload");
        downloads.setAccessible(true);
        int id = ((List<FileDownload>) downloads.get(page(1))).get(0).getDownloadId();
        assertEquals(Status.PAUSED, PRDownloader.getStatus(id));
        row().findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // UNKNOWN means the downloader no longer knows the id after the confirmed cancel.
        assertEquals(Status.UNKNOWN, PRDownloader.getStatus(id));
        assertFalse(file("song.mp3").exists());
    }

    @Test
    public void cancelAsksThenStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        ok(play("/media/song.mp3", "downloadAudio"), "song");
        File file = file("song.mp3");
        TestUtil.waitFor(() -> file.length() == HALF);
        row().findViewById(R.id.btn_cancel).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Tapping cancel only asks; nothing is stopped or deleted before the dialog is confirmed.
        assertTrue(file.exists());

        warning.findViewById(R.id.btn_ok).performClick();
        TestUtil.idle();
        assertFalse(file.exists());
        assertEquals(0, list(1).getAdapter().getItemCount());
        // Opening the gate after the cancel checks that no write recreates the file and that no
        // second request is made.
        mGate.countDown();
        Thread.sleep(300);
        TestUtil.idle();
        assertFalse(file.exists());
        assertEquals(1, mRanges.size());
    }

    @Test
    public void webLinkLoadsThePageInTheSearchTab() throws Exception {
        ok(play("/media/song.mp3", "downloadAudio"), "song");
        SearchFragment search = (SearchFragment) page(0);
        // A javascript: URL is the last load after the page finished, before the web link is
        // tapped.
        assertTrue(shadowOf(search.mWebView).getLastLoadedUrl().startsWith("javascript:"));
        row().findViewById(R.id.image_view_web_link).performClick();
        assertEquals(mPage, shadowOf(search.mWebView).getLastLoadedUrl());
        assertEquals(0, ((ViewPager) mActivity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(mPage, ((EditText) mActivity.findViewById(R.id.edit_text_search)).getText().toString());
        // Lets the download finish so no transfer is still running when the test ends.
        mGate.countDown();
        waitForFinished(1);
    }

    /** Loads the page, which plays the media, and taps the download button: gives the name dialog. */
    private Dialog play(String path, String method) throws Exception {
        EditText search = mActivity.findViewById(R.id.edit_text_search);
        search.setText(mPage);
        // The Robolectric web view loads nothing, so onPageFinished is invoked by hand and the
        // script interface is called reflectively as the page would call it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchFragment fragment = (SearchFragment) page(0);
        shadowOf(fragment.mWebView).getWebViewClient().onPageFinished(fragment.mWebView, mPage);
        Object page = shadowOf(fragment.mWebView).getJavascriptInterface("VideoDownloader");
        // The media URL is mPage with page.html swapped for path, so it reaches the same server,
        // which serves DATA for every path.
        page.getClass().getMethod(method, String.class, boolean.class).invoke(page, mPage.replace("/page.html", path), true);
        fragment.getView().findViewById(R.id.image_view_download).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void ok(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.edit_text_file_name)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Runs pending main-thread work so the dialog's result is visible before the caller
        // asserts.
        TestUtil.idle();
    }

    private void waitForFinished(int count) {
        TestUtil.waitFor(() -> list(2).getAdapter().getItemCount() == count);
    }

    private Fragment page(int position) throws Exception {
        // The fragments are reachable only through the activity's private pager adapter.
        Field adapter = MainActivity.class.getDeclaredField("mAdapter");
        adapter.setAccessible(true);
        return ((FragmentStatePagerItemAdapter) adapter.get(mActivity)).getPage(position);
    }

    private RecyclerView list(int position) {
        try {
            // Position 1 holds the progress list; any other position is looked up as the finished
            // list. Checked exceptions are wrapped so this can run inside waitFor lambdas.
            return page(position).getView().findViewById(position == 1 ? R.id.rcv_progress : R.id.rcv_finished);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private View row() {
        // Waits for the progress list to lay out its first row before returning it.
        TestUtil.waitFor(() -> list(1).getChildAt(0) != null);
        return list(1).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) row().findViewById(id)).getText().toString();
    }

    private File file(String name) {
        // Downloads are saved in the directory FileManager reports, so the tests read the files
        // from there.
        return new File(FileManager.getDirPath(mActivity), name);
    }
}
