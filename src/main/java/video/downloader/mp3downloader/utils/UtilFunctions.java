/*
 * Small helpers: input checks, stripping a file extension, a duplicate test for playlists and the
 * rate-the-app dialog.
 */
package video.downloader.mp3downloader.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.room.entities.Playlist;

public class UtilFunctions {

    /**
     * False for null, empty or blank input.
     */
    public static boolean checkValidData(String data) {
        // trim makes a string of only spaces count as empty.
        return data != null && !data.trim().isEmpty();
    }

    /**
     * A stored file name without its extension: "song.mp3" gives "song".
     */
    public static String getFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot is its first character whole: ".mp3" stays ".mp3",
        // and a name without a dot is returned as is.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Matches by fileId, the same test as MediaFile.equals; a playlist with a null list holds
     * nothing, so the answer is false.
     */
    public static boolean checkDuplicateMediaFileInPlaylist(MediaFile mediaFile, Playlist playlist) {
        List<MediaFile> fileList = playlist.getFileList();
        if (fileList != null) {
            for (MediaFile file : fileList) {
                if (file.getFileId() == mediaFile.getFileId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Offers to rate the app; the rate button opens the app's store page.
     */
    public static void showDialogFeedback(final Context context) {
        // The later button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The market: scheme hands the package's page to whichever store app
                        // handles it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
