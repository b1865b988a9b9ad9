/*
 * Robolectric tests of the main screen, each starting the app through its launcher intent and
 * closing the database afterwards: the three tabs and their colours, the search box loading
 * addresses or web searches, the page's download bridge enabling the download button, the name
 * dialog, back through web history, the rating dialog and the drawer's playlist row. Each test
 * drives the activity through its views or the shadowed WebView, then runs the main looper so
 * posted work has finished before asserting.
 */
package video.downloader.mp3downloader.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private WebView mWebView;

    @Before
    public void setUp() {
        // startApp resolves the launcher activity from the manifest and brings it to resumed, with
        // queued main-looper work done.
        mController = TestUtil.startApp();
        mActivity = mController.get();
        mWebView = mActivity.findViewById(R.id.webView);
    }

    @After
    public void tearDown() throws Exception {
        // The database singleton outlives the test's application; closing it lets the next test
        // open it fresh.
        TestUtil.closeDatabase();
    }

    private int tabTextColor(int position) {
        SmartTabLayout tabs = mActivity.findViewById(R.id.tabs);
        // Selected tabs show black text (0xFF000000), others grey (0xFFBBBBBB).
        return ((TextView) tabs.getTabAt(position).findViewById(R.id.name_tab)).getCurrentTextColor();
    }

    private void search(String text) {
        EditText search = mActivity.findViewById(R.id.edit_text_search);
        search.setText(text);
        // Fires the keyboard's search action as a user would, then idles the looper so the load or
        // toast it posts has run.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestUtil.idle();
    }

    @Test
    public void startsOnTheSearchTabOfThree() {
        SmartTabLayout tabs = mActivity.findViewById(R.id.tabs);
        assertEquals("Search", ((TextView) tabs.getTabAt(0).findViewById(R.id.name_tab)).getText().toString());
        assertEquals("Progress", ((TextView) tabs.getTabAt(1).findViewById(R.id.name_tab)).getText().toString());
        assertEquals("Finished", ((TextView) tabs.getTabAt(2).findViewById(R.id.name_tab)).getText().toString());
        assertEquals(0, ((ViewPager) mActivity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(0xFF000000, tabTextColor(0));
        assertEquals(0xFFBBBBBB, tabTextColor(1));
        // Downloads need the storage permission: the app asks for it at its start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(mActivity).getNextStartedActivity().getAction());
    }

    @Test
    public void selectingATabRecoloursTabsAndToolbar() {
        ViewPager pager = mActivity.findViewById(R.id.view_pager);
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        // Switching to the Finished tab: its text goes black, the toolbar turns white with that
        // title and the search bar is hidden.
        pager.setCurrentItem(2);
        TestUtil.idle();
        assertEquals(0xFF000000, tabTextColor(2));
        assertEquals(0xFFBBBBBB, tabTextColor(0));
        assertEquals("Finished", toolbar.getTitle().toString());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(View.GONE, mActivity.findViewById(R.id.lnl_search).getVisibility());

        // Back on Search the toolbar is black again and the search bar returns.
        pager.setCurrentItem(0);
        TestUtil.idle();
        assertEquals(0xFF000000, tabTextColor(0));
        assertEquals(0xFF000000, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.lnl_search).getVisibility());
    }

    @Test
    public void searchLoadsAnAddressOrAWebSearch() {
        // Text that is an address is loaded unchanged.
        search("http://127.0.0.1:8000/page.html");
        assertEquals("http://127.0.0.1:8000/page.html", shadowOf(mWebView).getLastLoadedUrl());
        // A finished load, here of another page, writes that page's URL into the search box.
        shadowOf(mWebView).getWebViewClient().onPageFinished(mWebView, "http://127.0.0.1:8000/index.html");
        assertEquals("http://127.0.0.1:8000/index.html",
                ((EditText) mActivity.findViewById(R.id.edit_text_search)).getText().toString());

        // Other text becomes a Google search, its space encoded as %20.
        search("free music");
        assertEquals("https://www.google.com/search?q=free%20music", shadowOf(mWebView).getLastLoadedUrl());
    }

    @Test
    public void searchRefusesYoutubeAndEmptyInput() {
        // Text mentioning youtube is refused with a toast instead of being loaded.
        search("youtube songs");
        assertEquals("Youtube is not supported", ShadowToast.getTextOfLatestToast());
        // Blank text counts as no input.
        search("  ");
        assertEquals("Please input data!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingMediaTurnsTheDownloadButtonOnAndPausingOff() throws Exception {
        // The object the page calls as VideoDownloader; downloadVideo is found by reflection and
        // called with a media URL and whether it plays.
        Object pageInterface = shadowOf(mWebView).getJavascriptInterface("VideoDownloader");
        Method downloadVideo = pageInterface.getClass().getMethod("downloadVideo", String.class, boolean.class);
        ImageView download = mActivity.findViewById(R.id.image_view_download);

        // Media that plays enables the download button at full opacity.
        downloadVideo.invoke(pageInterface, "http://127.0.0.1:8000/clip.mp4", true);
        TestUtil.idle();
        assertTrue(download.isEnabled());
        assertEquals(1.0f, download.getAlpha(), 0f);

        // The same media paused disables it and dims it to 0.4.
        downloadVideo.invoke(pageInterface, "http://127.0.0.1:8000/clip.mp4", false);
        TestUtil.idle();
        assertFalse(download.isEnabled());
        assertEquals(0.4f, download.getAlpha(), 0f);
    }

    @Test
    public void downloadOfAMediaAddressThatIsNoUrlAsksForANameWithNoDefault() throws Exception {
        Object pageInterface = shadowOf(mWebView).getJavascriptInterface("VideoDownloader");
        // A blob: address has no file name to offer, so the name field starts empty.
        pageInterface.getClass().getMethod("downloadVideo", String.class, boolean.class)
                .invoke(pageInterface, "blob:http://127.0.0.1:8000/4f2a", true);
        TestUtil.idle();
        mActivity.findViewById(R.id.image_view_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.edit_text_file_name)).getText().toString());
    }

    @Test
    public void aPageThatFinishesLoadingAfterTheScreenIsClosedIsIgnored() {
        WebViewClient client = shadowOf(mWebView).getWebViewClient();
        // Destroys the screen first; the test passes if the late callback returns without
        // throwing.
        mController.pause().stop().destroy();
        client.onPageFinished(mWebView, "http://127.0.0.1:8000/late.html");
    }

    @Test
    public void backGoesBackInTheWebHistoryFirst() {
        shadowOf(mWebView).pushEntryToHistory("http://127.0.0.1:8000/a.html");
        shadowOf(mWebView).pushEntryToHistory("http://127.0.0.1:8000/b.html");
        // The first back goes back in the web view instead of closing.
        mActivity.onBackPressed();
        assertEquals(1, shadowOf(mWebView).getGoBackInvocations());
        assertFalse(mActivity.isFinishing());
        // With no history left, back finishes the activity.
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void ratingIconOpensTheRatingDialog() {
        // Drops the permission request queued at start, so the next started activity read below is
        // the store's.
        shadowOf(mActivity).clearNextStartedActivities();
        mActivity.findViewById(R.id.image_view_rating_app).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rate button opens the store page for this package.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=video.downloader.mp3downloader", store.getDataString());
    }

    @Test
    public void drawerPlaylistRowOpensPlaylists() {
        shadowOf(mActivity).clearNextStartedActivities();
        RecyclerView drawerList = mActivity.findViewById(R.id.drawerList);
        // The second drawer row, the playlist entry.
        View row = drawerList.getChildAt(1);
        assertNotNull(row);
        // A point 10 px inside the row's top-left corner.
        float x = row.getLeft() + 10;
        float y = row.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        // A tap is sent to the list as raw down and up events 50 ms apart.
        drawerList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawerList.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        // The tap opens PlaylistActivity.
        assertEquals(PlaylistActivity.class.getName(), next.getComponent().getClassName());
    }
}
