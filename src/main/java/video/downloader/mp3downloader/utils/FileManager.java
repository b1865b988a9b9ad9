/*
 * File helpers: the download folder path, renaming by path, and sending a file to another app
 * through a share chooser.
 */
package video.downloader.mp3downloader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileManager {

    private static final String DOWNLOAD_FOLDER = "Mp3Downloader";

    /**
     * The folder downloads go to, on external storage, made when missing.
     */
    public static String getDirPath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static boolean renameFile(String fromPath, String toPath) {
        return new File(fromPath).renameTo(new File(toPath));
    }

    public static void shareFile(Context context, String filePath) {
        File file = new File(filePath);
        // The authority is the package name plus .provider, which must match the FileProvider
        // declared for the app.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        // The text after the last dot picks the MIME type; with no dot, lastIndexOf gives -1, so
        // the whole name is looked up.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf('.') + 1));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type != null ? type : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
