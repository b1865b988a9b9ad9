package video.downloader.mp3downloader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import video.downloader.mp3downloader.activities.MainActivity;
import video.downloader.mp3downloader.room.database.DownloaderDatabase;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the app's start and a wait for work that ends on the main looper.
 */
public class TestUtil {

    /**
     * Starts the activity that the manifest's launcher intent resolves to, and brings it to
     * resumed.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> startApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(
                    (Class<MainActivity>) Class.forName(launcher.name), intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The database is one per process; each test gets a fresh application, so the next test must
     * open it anew. Call from @After.
     */
    public static void closeDatabase() throws Exception {
        java.lang.reflect.Field instance = DownloaderDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        DownloaderDatabase database = (DownloaderDatabase) instance.get(null);
        if (database != null) {
            database.close();
            instance.set(null, null);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
