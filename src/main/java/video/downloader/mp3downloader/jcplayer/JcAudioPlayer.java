package video.downloader.mp3downloader.jcplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.activities.PlayMusicActivity;
import video.downloader.mp3downloader.jcplayer.JcPlayerException.AudioFilePathInvalidException;

/**
 * The playback that outlives the player screen: one MediaPlayer for the process, the playlist,
 * the current track and the listeners last registered. Events refresh the JcPlayerView last
 * attached. Everything runs on the main thread.
 */
public class JcAudioPlayer {

    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "player";

    static List<JcAudio> sPlaylist;
    static JcPlayerView sView;
    static JcPlayerView.JcPlayerViewStatusListener sStatusListener;
    static JcPlayerView.OnInvalidPathListener sInvalidPathListener;
    private static MediaPlayer sMediaPlayer;
    private static JcAudio sCurrentAudio;
    // MediaPlayer allows start, pause, seek and the time getters only once prepared.
    private static boolean sPrepared;

    /**
     * Prepares the track and starts it when ready. A file that is missing or can't be read reaches
     * onPathError and leaves the player stopped on that track.
     */
    static void play(JcAudio jcAudio) {
        sCurrentAudio = jcAudio;
        sPrepared = false;
        if (sMediaPlayer == null) {
            createMediaPlayer();
        } else {
            sMediaPlayer.reset();
        }
        try {
            if (!new File(jcAudio.getPath()).exists()) {
                throw new AudioFilePathInvalidException(jcAudio.getPath());
            }
            sMediaPlayer.setDataSource(jcAudio.getPath());
            sMediaPlayer.prepareAsync();
        } catch (AudioFilePathInvalidException | IOException e) {
            sInvalidPathListener.onPathError(jcAudio);
        }
        sView.updateUIFilePlaying();
    }

    private static void createMediaPlayer() {
        sMediaPlayer = new MediaPlayer();
        sMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                sPrepared = true;
                sStatusListener.onPreparedAudioStatus(getStatus());
                mediaPlayer.start();
                sStatusListener.onPlayingStatus(getStatus());
                sView.updateUIFilePlaying();
            }
        });
        sMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                sStatusListener.onCompletedAudioStatus(getStatus());
                next();
            }
        });
        // Handled here, so MediaPlayer doesn't also report a completion that would skip on.
        sMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                sPrepared = false;
                sInvalidPathListener.onPathError(sCurrentAudio);
                sView.updateUIFilePlaying();
                return true;
            }
        });
    }

    static boolean isPlaying() {
        return sPrepared && sMediaPlayer.isPlaying();
    }

    static void pause() {
        if (isPlaying()) {
            sMediaPlayer.pause();
            sStatusListener.onPausedStatus(getStatus());
            sView.updateUIFilePlaying();
        }
    }

    static void continueAudio() {
        if (sPrepared && !sMediaPlayer.isPlaying()) {
            sMediaPlayer.start();
            sStatusListener.onContinueAudioStatus(getStatus());
            sView.updateUIFilePlaying();
        }
    }

    /**
     * Next and previous wrap around the playlist.
     */
    static void next() {
        play(sPlaylist.get((sPlaylist.indexOf(sCurrentAudio) + 1) % sPlaylist.size()));
    }

    static void previous() {
        play(sPlaylist.get((sPlaylist.indexOf(sCurrentAudio) - 1 + sPlaylist.size()) % sPlaylist.size()));
    }

    static void seekTo(int position) {
        sMediaPlayer.seekTo(position);
    }

    static JcAudio getCurrentAudio() {
        return sCurrentAudio;
    }

    static JcStatus getStatus() {
        return new JcStatus(sCurrentAudio, sPrepared ? sMediaPlayer.getCurrentPosition() : 0,
                sPrepared ? sMediaPlayer.getDuration() : 0);
    }

    /**
     * Shows the current track; a tap brings PlayMusicActivity back on it. Nothing is shown before
     * a track was chosen.
     */
    static void createNotification(Context context) {
        if (sCurrentAudio == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("current_position", sPlaylist.indexOf(sCurrentAudio));
        bundle.putBoolean("fromNotification", true);
        Intent intent = new Intent(context, PlayMusicActivity.class);
        intent.putExtra("bundle_notification", bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                NOTIFICATION_ID, buildNotification(context, sCurrentAudio.getTitle(), pendingIntent));
    }

    /**
     * The player's notification, also the one OnClearFromRecentService runs in the foreground
     * with; they share NOTIFICATION_ID, so the track replaces the service's title.
     */
    public static Notification buildNotification(Context context, String title, PendingIntent contentIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.player_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_player_notification)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .build();
    }

    /**
     * Stops playback for good and clears the notification.
     */
    public static void release(Context context) {
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        sPrepared = false;
        sCurrentAudio = null;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
