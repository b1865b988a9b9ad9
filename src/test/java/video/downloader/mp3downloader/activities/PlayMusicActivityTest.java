/*
 * Robolectric tests that run the music player screen end to end. Each test seeds file rows and the
 * download folder, starts the app, taps a row in the finished list, and builds the player activity
 * from the intent that tap started. The helpers click, text and assertPlaying work on the fields
 * that open fills: controller, player view, folder path and the most recently created MediaPlayer.
 * So open must run first. Notifications, the video screen and the clear-from-recent service are
 * reached by replaying the intents the activities saved or started.
 */
package video.downloader.mp3downloader.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.TestUtil;
import video.downloader.mp3downloader.jcplayer.JcAudio;
import video.downloader.mp3downloader.jcplayer.JcPlayerView;
import video.downloader.mp3downloader.room.database.DownloaderDatabase;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.utils.FileManager;
import video.downloader.mp3downloader.utils.OnClearFromRecentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicActivityTest {

    private Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<PlayMusicActivity> mController;
    private JcPlayerView mPlayer;
    private String mDir;
    /**
     * Set by the create listener registered in open, so it always holds the newest MediaPlayer.
     * Once the video screen opens, that is the video's player.
     */
    private MediaPlayer mLastMediaPlayer;

    @After
    public void tearDown() throws Exception {
        // A fresh service instance's task-removed hook runs after every test. The last test shows
        // that this stops playback and clears the player notification, so neither carries into the
        // next test.
        Robolectric.buildService(OnClearFromRecentService.class).create().get().onTaskRemoved(null);
        TestUtil.closeDatabase();
    }

    /**
     * Files the app downloaded ("gone" ones are no longer on disk), then a tap on one in the
     * finished tab.
     */
    private PlayMusicActivity open(int position, String... names) throws Exception {
        // Kept in a field because assertPlaying rebuilds expected paths from it.
        mDir = FileManager.getDirPath(mApp);
        MediaFile[] files = new MediaFile[names.length];
        for (int i = 0; i < names.length; i++) {
            String path = mDir + "/" + names[i];
            // Names starting with "gone" get a database row and media info but no file on disk, so
            // the list shows them while loading them fails.
            if (!names[i].startsWith("gone")) {
                new File(path).createNewFile();
            }
            // MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so every track
            // is one minute long and prepares at once. The time label therefore ends in "/ 1:00".
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
            files[i] = new MediaFile();
            files[i].setFileName(names[i]);
            files[i].setFileLocation(path);
            // Type 2 is given to names ending in .mp4 and 1 to all others; the video test depends
            // on the .mp4 row.
            files[i].setFileType(names[i].endsWith(".mp4") ? 2 : 1);
        }
        // The insert runs on a separate thread and is joined, so the rows exist before the app
        // starts without querying the database from the test thread.
        Thread insert = new Thread(() -> DownloaderDatabase.getDatabase(mApp).fileDao().insertFile(files));
        insert.start();
        insert.join();
        MainActivity main = TestUtil.startApp().get();
        RecyclerView finished = main.findViewById(R.id.rcv_finished);
        // The finished list fills asynchronously; tapping before the holder at that position is
        // bound would hit null.
        TestUtil.waitFor(() -> finished.findViewHolderForAdapterPosition(position) != null);
        finished.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Registered after the tap but before the player is set up, so it catches players made by
        // the player screen and by any video screen it opens.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mLastMediaPlayer = player);
        mController = Robolectric.buildActivity(PlayMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Lets posted main-looper work, such as starting playback, run before the caller asserts.
        TestUtil.idle();
        mPlayer = mController.get().mJcPlayer;
        return mController.get();
    }

    /**
     * Idles after the click so that work the button posts has finished before any assertion.
     */
    private void click(int id) {
        mPlayer.findViewById(id).performClick();
        TestUtil.idle();
    }

    private String text(int id) {
        return ((TextView) mPlayer.findViewById(id)).getText().toString();
    }

    /**
     * Checks three things together: the player is playing, the title label matches, and the
     * current audio's path is the file in the download folder.
     */
    private void assertPlaying(String name) {
        assertTrue(mPlayer.checkPlayerPlaying());
        assertEquals(name, text(R.id.text_view_player_title));
        assertEquals(mDir + "/" + name, mPlayer.getCurrentAudio().getPath());
    }

    @Test
    public void playsPausesMovesThroughTheListAndSeeks() throws Exception {
        // Position 1 of a, b, c is b.mp3. From c, two presses of previous land on a.
        open(1, "a.mp3", "b.mp3", "c.mp3");
        assertPlaying("b.mp3");
        click(R.id.button_player_play);
        assertFalse(mPlayer.checkPlayerPlaying());
        click(R.id.button_player_play);
        assertPlaying("b.mp3");
        click(R.id.button_player_next);
        assertPlaying("c.mp3");
        click(R.id.button_player_previous);
        click(R.id.button_player_previous);
        assertPlaying("a.mp3");

        // The d-pad moves the seek bar a twentieth of the track, as the user would.
        mPlayer.findViewById(R.id.seek_bar_player).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TestUtil.idle();
        // This press pauses playback. The label then reads the seek point: one twentieth of 60 s
        // is 3 s, shown as 0:03 of 1:00.
        click(R.id.button_player_play);
        assertEquals("0:03 / 1:00", text(R.id.text_view_player_time));

        // A track that ends goes on to the next.
        click(R.id.button_player_play);
        // Advancing the main looper by the full 60 s track length lets completion fire, and the
        // track after a.mp3 is b.mp3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertPlaying("b.mp3");
    }

    @Test
    public void notificationReopensThePlayerOnTheSameTrack() throws Exception {
        open(1, "a.mp3", "b.mp3");
        // Five seconds of play give a position the reopened screen must restore, checked as 0:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The player screen is destroyed, but its notification must remain for the reopen below.
        mController.pause().stop().destroy();

        ShadowNotificationManager notifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("b.mp3", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's content intent is replayed to rebuild the player, as tapping the
        // notification would.
        mController = Robolectric.buildActivity(PlayMusicActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        TestUtil.idle();
        mPlayer = mController.get().mJcPlayer;
        assertPlaying("b.mp3");
        assertEquals("0:05 / 1:00", text(R.id.text_view_player_time));
    }

    @Test
    public void videoControlOpensTheVideoAndBackContinuesTheAudio() throws Exception {
        PlayMusicActivity music = open(1, "a.mp3", "c.mp4");
        assertPlaying("c.mp4");
        // The video control pauses the audio before it starts the video screen for a result.
        click(R.id.button_player_video);
        assertFalse(mPlayer.checkPlayerPlaying());

        Intent intent = shadowOf(music).getNextStartedActivityForResult().intent;
        ActivityController<PlayVideoActivity> videoController = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        Activity video = videoController.get();
        TestUtil.idle();
        // mLastMediaPlayer now belongs to the video screen, so this confirms the video opened the
        // same .mp4 file.
        assertEquals(DataSource.toDataSource(mDir + "/c.mp4"), shadowOf(mLastMediaPlayer).getDataSource());
        assertTrue(mLastMediaPlayer.isPlaying());

        // Leaving the screen for a moment and coming back plays the video again.
        videoController.pause().resume();
        TestUtil.idle();
        assertEquals(DataSource.toDataSource(mDir + "/c.mp4"), shadowOf(mLastMediaPlayer).getDataSource());
        assertTrue(mLastMediaPlayer.isPlaying());

        video.onBackPressed();
        // Robolectric does not route results between activities built separately, so the video
        // screen's result code and data are handed to the player screen by hand.
        shadowOf(music).receiveResult(intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        // After the result, resuming the player screen must bring back audio playback of the same
        // c.mp4.
        mController.resume();
        assertPlaying("c.mp4");
    }

    @Test
    public void notificationWithNoSavedListOpensAnIdlePlayer() {
        // Builds the extras a notification would carry, position 0 and the notification flag,
        // without any list ever having been opened. The screen must stay idle and must not finish.
        Bundle bundle = new Bundle();
        bundle.putInt("current_position", 0);
        bundle.putBoolean("fromNotification", true);
        mController = Robolectric.buildActivity(PlayMusicActivity.class,
                new Intent(mApp, PlayMusicActivity.class).putExtra("bundle_notification", bundle)).setup();
        TestUtil.idle();
        assertFalse(mController.get().mJcPlayer.checkPlayerPlaying());
        assertFalse(mController.get().isFinishing());
    }

    @Test
    public void missingFileReachesOnPathError() throws Exception {
        // Position 0 is a.mp3; next moves to gone.mp3, which has a row but no file on disk.
        PlayMusicActivity music = open(0, "a.mp3", "gone.mp3");
        JcAudio[] error = new JcAudio[1];
        // Records the audio the player reports through its invalid-path listener.
        mPlayer.registerInvalidPathListener(jcAudio -> error[0] = jcAudio);
        click(R.id.button_player_next);
        assertEquals(mDir + "/gone.mp3", error[0].getPath());
        // On a bad path the player stops but still shows the track's title, and the screen stays
        // open.
        assertFalse(mPlayer.checkPlayerPlaying());
        assertEquals("gone.mp3", text(R.id.text_view_player_title));
        assertFalse(music.isFinishing());
    }

    @Test
    public void closeEndsTheScreen() throws Exception {
        PlayMusicActivity music = open(0, "a.mp3");
        click(R.id.button_player_close);
        assertTrue(music.isFinishing());
    }

    @Test
    public void removingTheTaskStopsThePlayerAndClearsItsNotification() throws Exception {
        open(0, "a.mp3");
        // The player screen started this service; it is built from that intent and given
        // startCommand with flags 0 and start id 1.
        ServiceController<OnClearFromRecentService> service = Robolectric.buildService(
                OnClearFromRecentService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isLastForegroundNotificationAttached());
        // The player screen is paused first, as when the user leaves it before removing the task.
        mController.pause();
        service.get().onTaskRemoved(null);
        assertFalse(mPlayer.checkPlayerPlaying());
        assertTrue(shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
