package video.downloader.mp3downloader.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import video.downloader.mp3downloader.R;

/**
 * Parent of every activity here.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE_PERMISSION = 100;

    /**
     * Loads a banner when the layout has an ad view.
     */
    public void initialAdmob() {
        MobileAds.initialize(this, getString(R.string.app_admod_id));
        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Asks for the storage permission that downloads need, when it is not granted yet.
     */
    public void shouldAskPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }
}
