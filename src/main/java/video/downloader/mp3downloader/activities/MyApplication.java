/*
 * Application subclass whose only behaviour is logging an error-level entry when onTerminate runs.
 */
package video.downloader.mp3downloader.activities;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application {

    @Override
    public void onTerminate() {
        Log.e("State", "On kill");
        super.onTerminate();
    }
}
