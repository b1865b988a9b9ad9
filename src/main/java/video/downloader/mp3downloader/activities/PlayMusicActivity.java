/*
 * Plays a list of media files as audio through JcPlayerView. The list arrives as a JSON string in
 * the "bundle_play" intent bundle, is saved to shared preferences under "save_list_media", and is
 * read back and parsed with Gson on every resume, so a launch from the notification, which carries
 * only a position, reuses the last saved list. On resume, a fresh launch from a playlist goes
 * through checkPlayerStatus, other resumes go through checkFileIsPlaying, and the resume right
 * after the video screen returns is skipped. Tapping a video entry opens PlayVideoActivity with
 * request code 1002, and its result resumes the audio.
 */
package video.downloader.mp3downloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.jcplayer.JcAudio;
import video.downloader.mp3downloader.jcplayer.JcPlayerView;
import video.downloader.mp3downloader.jcplayer.JcStatus;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.utils.SharePreferenceUtils;

public class PlayMusicActivity extends BaseActivity implements JcPlayerView.OnInvalidPathListener,
        JcPlayerView.JcPlayerViewStatusListener {

    /**
     * Holds the playlist, the current audio and the notification, and is the only object that
     * plays sound here.
     */
    public JcPlayerView mJcPlayer;
    private List<MediaFile> mListMediaFile;
    /**
     * Index into both mListMediaFile and the player's playlist, taken from "bundle_position" or
     * from the notification's "current_position".
     */
    private int mPosition;
    /**
     * True only when the intent carried "bundle_play", and cleared at pause, stop and destroy, so
     * only the first resume after such a launch can rebuild the playlist.
     */
    private boolean mIsFromPlaylist;
    /**
     * Set from the video screen's result. When true, the next resume neither restarts nor
     * re-checks playback.
     */
    private boolean mIsFromPlayVideo;
    //Check if the player opened from the notification or not so will handle finish the activity
    private boolean mIsFromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        initialView();
        initialDataIntent();
    }


    private void initialView() {
        mJcPlayer = (JcPlayerView) findViewById(R.id.jcplayer);
        mJcPlayer.setOnClickToPlayerView(new JcPlayerView.OnClickToPlayerViewListener() {
            @Override
            public void onClickToClose() {
                clickToClose();
            }

            @Override
            public void onClickToVideo(String path) {
                intentToPlayVideo(path);
            }
        });
    }


    private void initialPlayer() {

        // With a null or empty list nothing is built or played, and no listeners are registered.
        if (mListMediaFile != null && mListMediaFile.size() > 0) {

            ArrayList<JcAudio> arrJcaudio = new ArrayList<>();

            for (int i = 0; i < mListMediaFile.size(); i++) {
                // One JcAudio per MediaFile in the same order, which keeps mPosition valid for
                // both lists.
                arrJcaudio.add(JcAudio.createFromFilePath(
                        mListMediaFile.get(i).getFileName(), mListMediaFile.get(i).getFileLocation(),
                        mListMediaFile.get(i).getFileType()));
            }
            mJcPlayer.initPlaylist(arrJcaudio);
            mJcPlayer.registerInvalidPathListener(this);
            mJcPlayer.registerStatusListener(this);
            // mPosition must be below the list size, or get throws IndexOutOfBoundsException.
            mJcPlayer.playAudio(mJcPlayer.getMyPlaylist().get(mPosition));

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        handleOnResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The same two steps run at pause, stop and destroy, so whichever callback comes last, the
        // notification is created and the next resume skips the playlist path.
        mJcPlayer.createNotification();
        mIsFromPlaylist = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mJcPlayer.createNotification();
        mIsFromPlaylist = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mJcPlayer.createNotification();
        mIsFromPlaylist = false;
    }

    private void initialDataIntent() {
        Intent intent = getIntent();
        Bundle bundlePlayMusic = intent.getBundleExtra("bundle_play");
        Bundle bundleNotify = intent.getBundleExtra("bundle_notification");

        if (bundlePlayMusic != null) {
            // Stored even when empty, so it replaces any list saved by an earlier launch.
            String listMediaString = bundlePlayMusic.getString("list_file", "");
            SharePreferenceUtils.saveStringSharedPreference(PlayMusicActivity.this,
                    "save_list_media", listMediaString);
            mPosition = bundlePlayMusic.getInt("bundle_position");
            mIsFromPlaylist = true;
        }

        // Handled after the play bundle, so when both bundles are present the notification's
        // position is the one kept.
        if (bundleNotify != null) {
            int currentPosition = bundleNotify.getInt("current_position");
            mIsFromNotification = bundleNotify.getBoolean("fromNotification");
            mPosition = currentPosition;
            Log.e("Msg", currentPosition + "");
        }
    }


    private void checkPlayerStatus() {

        // If something is already playing, the current track is kept when it is the selected file.
        // If nothing is playing, the playlist is built and playback starts at mPosition.
        if (mJcPlayer.checkPlayerPlaying()) {
            checkFileIsPlaying();
        } else {
            initialPlayer();
        }
    }

    /**
     * Requires mPosition in range of a non-null list. If the player's current path matches the
     * selected file, ignoring case, only the UI is refreshed so playback continues. Otherwise the
     * playlist is rebuilt and the selected file played; with no list, nothing is played.
     */
    private void checkFileIsPlaying() {
        mJcPlayer.initialPlayer();
        if (mListMediaFile != null && mListMediaFile.get(mPosition).getFileLocation().equalsIgnoreCase(mJcPlayer.getCurrentAudio().getPath())) {
            mJcPlayer.updateUIFilePlaying();
        } else {
            initialPlayer();
        }
    }


    private void intentToPlayVideo(String videoPath) {
        Intent intent = new Intent(this, PlayVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("video_path", videoPath);
        intent.putExtras(bundle);
        // Request code 1002 is the one onActivityResult checks.
        startActivityForResult(intent, 1002);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (data != null) {
                // PlayVideoActivity puts this extra as true when the user leaves with back.
                mIsFromPlayVideo = data.getBooleanExtra("fromPlayVideo", false);
                if (mIsFromPlayVideo) {
                    mJcPlayer.continueAudio();
                }
            }
        }
    }


    private void clickToClose() {
        if (!mIsFromNotification) {
            finish();
        } else {
            finish();
        }
    }


    private void handleOnResume() {
        String listMediaFile = SharePreferenceUtils.getStringSharedPreference(this,
                "save_list_media");
        Type listType = new TypeToken<List<MediaFile>>() {
        }.getType();
        // The TypeToken keeps the generic element type, which erasure would otherwise lose, so
        // Gson builds MediaFile objects and not maps.
        mListMediaFile = new Gson().fromJson(listMediaFile, listType);

        // Example: a fresh launch from a playlist sees true and calls checkPlayerStatus. After the
        // first pause, the flag is false, so the resume calls checkFileIsPlaying, unless the video
        // screen has just returned.
        if (mIsFromPlaylist) {
            checkPlayerStatus();
        } else {
            if (!mIsFromPlaylist && !mIsFromPlayVideo) {
                checkFileIsPlaying();
            }
        }
        // Reset here so that only the single resume that follows the video result is skipped.
        mIsFromPlayVideo = false;
    }

    /**
     * This and the other status callbacks, and onPathError, are empty, so player events do not
     * change this screen's state.
     */
    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPathError(JcAudio jcAudio) {

    }
}
