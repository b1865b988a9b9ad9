package video.downloader.mp3downloader.jcplayer;

/**
 * One track of the player's playlist: a local file with its title and the app's file type
 * (1 = audio, 2 = video).
 */
public class JcAudio {

    private String mTitle;
    private String mPath;
    private int mFileType;

    private JcAudio(String title, String path, int fileType) {
        mTitle = title;
        mPath = path;
        mFileType = fileType;
    }

    public static JcAudio createFromFilePath(String title, String path, int fileType) {
        return new JcAudio(title, path, fileType);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPath() {
        return mPath;
    }

    public int getFileType() {
        return mFileType;
    }
}
