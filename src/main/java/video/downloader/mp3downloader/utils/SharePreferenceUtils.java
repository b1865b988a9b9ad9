/*
 * Reads and writes strings in one private preferences file named by PREFERENCE_NAME.
 */
package video.downloader.mp3downloader.utils;

import android.content.Context;

public class SharePreferenceUtils {

    private static final String PREFERENCE_NAME = "mp3downloader_preference";

    public static void saveStringSharedPreference(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * "" when nothing is stored under the key.
     */
    public static String getStringSharedPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
