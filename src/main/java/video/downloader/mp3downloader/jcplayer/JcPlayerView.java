/*
 * Shows and drives playback of a track list held in JcAudioPlayer's static fields: every button,
 * the seek bar and each public method forward to static JcAudioPlayer calls, and the view only
 * reads state back. initPlaylist stores the list and makes this view the shown one;
 * updateUIFilePlaying then copies the current track's title, play state, video button and duration
 * into the widgets. A self-reposting runnable polls the player each second and, while a track
 * plays, moves the seek bar and time text and hands the same status to the registered status
 * listener, so registerStatusListener has to come before playback starts. The click listener must
 * be set before close or video is tapped.
 */
package video.downloader.mp3downloader.jcplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.jcplayer.JcPlayerException.AudioListNullPointerException;

/**
 * The player's controls: title, play/pause, previous, next, a seek bar with the time, close and,
 * for a video file, a video control. Playback itself lives in JcAudioPlayer, so it goes on when
 * the screen is gone; a new view takes it over with initialPlayer().
 */
public class JcPlayerView extends LinearLayout {

    private TextView mTxtTitle;
    private TextView mTxtTime;
    private SeekBar mSeekBar;
    private ImageButton mBtnPlay;
    private Button mBtnVideo;
    /**
     * Receives close and video taps; set through setOnClickToPlayerView, and both of those buttons
     * call it.
     */
    private OnClickToPlayerViewListener mOnClickToPlayerViewListener;

    // Runs once a second while the view is attached.
    private Runnable mUpdateTime = new Runnable() {
        @Override
        public void run() {
            // While paused nothing is refreshed, so the bar and time keep the last shown position.
            if (JcAudioPlayer.isPlaying()) {
                JcStatus status = JcAudioPlayer.getStatus();
                showTime(status);
                JcAudioPlayer.sStatusListener.onTimeChangedStatus(status);
            }
            // Reposted whether or not a track plays, so the poll goes on across pause and resume
            // without being restarted.
            postDelayed(this, 1000);
        }
    };

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as root puts the layout's children inside it, so the
        // findViewById calls below find them here.
        inflate(context, R.layout.view_jcplayer, this);
        mTxtTitle = findViewById(R.id.text_view_player_title);
        mTxtTime = findViewById(R.id.text_view_player_time);
        mSeekBar = findViewById(R.id.seek_bar_player);
        mBtnPlay = findViewById(R.id.button_player_play);
        mBtnVideo = findViewById(R.id.button_player_video);

        mBtnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle asks the player for its state at tap time; the icon itself changes
                // only in updateUIFilePlaying.
                if (JcAudioPlayer.isPlaying()) {
                    JcAudioPlayer.pause();
                } else {
                    JcAudioPlayer.continueAudio();
                }
            }
        });
        findViewById(R.id.button_player_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JcAudioPlayer.next();
            }
        });
        findViewById(R.id.button_player_previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JcAudioPlayer.previous();
            }
        });
        mBtnVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first stops the audio before the listener is handed the current file's
                // path to open as video.
                JcAudioPlayer.pause();
                mOnClickToPlayerViewListener.onClickToVideo(JcAudioPlayer.getCurrentAudio().getPath());
            }
        });
        findViewById(R.id.button_player_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickToPlayerViewListener.onClickToClose();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in showTime also fires this callback, with fromUser false; the guard
                // keeps those ticks from seeking the player to where it already is.
                if (fromUser) {
                    JcAudioPlayer.seekTo(progress);
                    // The time text follows the thumb at once, built from the new progress and the
                    // bar's max, which updateUIFilePlaying set to the duration.
                    showTime(new JcStatus(JcAudioPlayer.getCurrentAudio(), progress, seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts the one-second poll once the view's message queue runs it.
        post(mUpdateTime);
    }

    public void setOnClickToPlayerView(OnClickToPlayerViewListener listener) {
        mOnClickToPlayerViewListener = listener;
    }

    public void initPlaylist(List<JcAudio> playlist) {
        if (playlist == null || playlist.isEmpty()) {
            // A null or empty list is refused before anything is stored.
            throw new AudioListNullPointerException();
        }
        // The caller's list object itself becomes the player's playlist, so later changes to it
        // change what next and previous walk.
        JcAudioPlayer.sPlaylist = playlist;
        initialPlayer();
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        // A static slot: a new registration replaces the one before it, whichever view made it.
        JcAudioPlayer.sInvalidPathListener = listener;
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        JcAudioPlayer.sStatusListener = listener;
    }

    /**
     * The track must be one of getMyPlaylist(); next and previous go on from it.
     */
    public void playAudio(JcAudio jcAudio) {
        JcAudioPlayer.play(jcAudio);
    }

    public List<JcAudio> getMyPlaylist() {
        return JcAudioPlayer.sPlaylist;
    }

    public void createNotification() {
        JcAudioPlayer.createNotification(getContext());
    }

    public boolean checkPlayerPlaying() {
        return JcAudioPlayer.isPlaying();
    }

    /**
     * Makes this view the one that shows the playback.
     */
    public void initialPlayer() {
        // The last view to call this is the one the player refers to.
        JcAudioPlayer.sView = this;
    }

    public JcAudio getCurrentAudio() {
        return JcAudioPlayer.getCurrentAudio();
    }

    /**
     * Shows the current track and its state; a track must have been played.
     */
    public void updateUIFilePlaying() {
        JcAudio jcAudio = JcAudioPlayer.getCurrentAudio();
        JcStatus status = JcAudioPlayer.getStatus();
        mTxtTitle.setText(jcAudio.getTitle());
        mBtnPlay.setImageResource(JcAudioPlayer.isPlaying() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        // The video button shows only for file type 2.
        mBtnVideo.setVisibility(jcAudio.getFileType() == 2 ? VISIBLE : GONE);
        // The max goes in before showTime so the progress set there is not clamped to a previous
        // track's length.
        mSeekBar.setMax(status.getDuration());
        showTime(status);
    }

    public void continueAudio() {
        JcAudioPlayer.continueAudio();
    }

    private void showTime(JcStatus status) {
        mSeekBar.setProgress(status.getCurrentPosition());
        // Minutes are whole 60000 ms units and seconds the rest, padded to two digits: 125000 ms
        // gives 125000 / 60000 = 2 and 125000 / 1000 % 60 = 5, shown as 2:05; Locale.US keeps
        // ASCII digits.
        mTxtTime.setText(String.format(Locale.US, "%d:%02d / %d:%02d",
                status.getCurrentPosition() / 60000, status.getCurrentPosition() / 1000 % 60,
                status.getDuration() / 60000, status.getDuration() / 1000 % 60));
    }

    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    public interface JcPlayerViewStatusListener {
        void onPreparedAudioStatus(JcStatus jcStatus);

        void onCompletedAudioStatus(JcStatus jcStatus);

        void onPlayingStatus(JcStatus jcStatus);

        void onPausedStatus(JcStatus jcStatus);

        void onContinueAudioStatus(JcStatus jcStatus);

        void onTimeChangedStatus(JcStatus jcStatus);
    }

    public interface OnClickToPlayerViewListener {
        void onClickToClose();

        void onClickToVideo(String path);
    }
}
