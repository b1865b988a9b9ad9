package video.downloader.mp3downloader.jcplayer.JcPlayerException;

/**
 * This checked exception is thrown when assets file is an invalid assets files.
 */

public class AudioAssetsInvalidException extends Exception {
  /**
   * Checked, so callers must declare or catch it. The rejected file name is appended to the
   * message.
   */
  public AudioAssetsInvalidException(String fileName) {
    super("The file name is not a valid Assets file: " + fileName);
  }
}
