package video.downloader.mp3downloader.jcplayer.JcPlayerException;

/**
 * This checked exception is thrown when the path is an invalid path.
 */

public class AudioFilePathInvalidException extends Exception {
  /**
   * Checked. The message adds a second line asking whether file access permission was granted.
   */
  public AudioFilePathInvalidException(String filePath) {
    super("The file path is not a valid path: " + filePath + "\nHave you add File Access Permission?");
  }
}
