package video.downloader.mp3downloader.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.jcplayer.JcAudioPlayer;

/**
 * Started when MainActivity is created. When the app's task is removed from recents, it stops the
 * player, clears its notification and stops itself.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * From Android O on the service is started with startForegroundService, which requires this
     * call; its notification is the player's, so a track's notification later replaces it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(JcAudioPlayer.NOTIFICATION_ID,
                JcAudioPlayer.buildNotification(this, getString(R.string.app_name), null));
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        JcAudioPlayer.release(this);
        stopSelf();
    }
}
