/*
 * Plays one local video file with ExoPlayer inside a SimpleExoPlayerView. The path comes from the
 * "video_path" extra, and initialDataIntent builds the player in onCreate and again in onResume
 * whenever a pause has released it. The player is released in onPause, onStop and onDestroy, and
 * the null check in releaseExoPlayer turns the later calls into no-ops. Leaving with back returns
 * a "fromPlayVideo" result, which the calling music screen uses to continue its audio.
 */
package video.downloader.mp3downloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.File;

import video.downloader.mp3downloader.R;

public class PlayVideoActivity extends BaseActivity {

    /**
     * The view only shows the player, and setUpPlayVideo attaches it to the player only after the
     * file is found.
     */
    private SimpleExoPlayerView mExoPlayerView;
    /**
     * Null before creation and after each release, and onResume uses that null to decide whether
     * to rebuild.
     */
    private SimpleExoPlayer mExoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        initialView();
        initialDataIntent();
    }

    private void initialView() {
        mExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exo_player_view_play_video);
    }


    /*Initial the simple exoplayer*/
    private void initialExoPlayer(String url) {
        // Any exception while building is only logged, which can leave mExoPlayer null, so the
        // next onResume tries again.
        try {
            //create the player
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(
                    new DefaultBandwidthMeter());
            // Adaptive track selection is driven by the bandwidth meter, and buffering uses the
            // default load control.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            DefaultLoadControl loadControl = new DefaultLoadControl();
            //instantiate the player
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

            //setup the video
            setUpPlayVideo(url);

        } catch (Exception e) {
            Log.e("PlayVideoActivity", " exoplayer error " + e.toString());
        }
    }


    /**
     * Plays the file with the player that initialExoPlayer made. Does nothing when no file exists
     * at the path, so the view is left without a video.
     */
    private void setUpPlayVideo(String url) {
        File videoFile = new File(url);
        if (videoFile.exists()) {

            //This line produces the video source
            DataSpec dataSpec = new DataSpec(Uri.fromFile(videoFile));
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                // The source is opened before the player is prepared. A failure is only printed,
                // and setup continues.
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }
            // Every createDataSource call returns the same FileDataSource instance that was opened
            // above, not a new one.
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };

            // The default extractors detect the container format. Passing null for the handler and
            // the listener means no load events are reported.
            MediaSource audioSource = new ExtractorMediaSource(fileDataSource.getUri(), factory,
                    new DefaultExtractorsFactory(), null, null);

            //Prepare the Player with the file source
            mExoPlayer.prepare(audioSource);

            //Assign Player to the View's Player
            mExoPlayerView.setPlayer(mExoPlayer);

            // Playback starts by itself as soon as the player is ready.
            mExoPlayer.setPlayWhenReady(true);

            //add a listener to check for player state changes
            mExoPlayer.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity() {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });


        }
    }


    private void initialDataIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras no player is built, and onResume will try again each time it runs.
        if (bundle != null) {
            String videoPath = bundle.getString("video_path", "");
            initialExoPlayer(videoPath);

        }
    }


    /**
     * Playback is stopped before release, and the field is nulled last so onResume and later
     * release calls can tell the player is gone.
     */
    private void releaseExoPlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(false);
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }

    /**
     * onPause released the player, so coming back builds it anew from the intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // After a normal onCreate the player already exists, so the first resume does not build a
        // second one.
        if (mExoPlayer == null) {
            initialDataIntent();
        }
    }

    @Override
    protected void onStop() {
        // The player is released before the superclass handles the stop.
        releaseExoPlayer();
        super.onStop();
    }

    @Override
    protected void onPause() {
        releaseExoPlayer();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        releaseExoPlayer();
        super.onDestroy();
    }

    /**
     * The result is set before finish so the caller receives it in onActivityResult with request
     * code 1002.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("fromPlayVideo", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below ECLAIR, the first back press is sent to onBackPressed by hand. On later levels the
        // framework's own key handling reaches onBackPressed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
