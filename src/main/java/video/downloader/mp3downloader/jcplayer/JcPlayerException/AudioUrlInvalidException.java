package video.downloader.mp3downloader.jcplayer.JcPlayerException;

/**
 * This runtime exception is thrown when the URL is not valid.
 */

public class AudioUrlInvalidException extends IllegalStateException {
  /**
   * Unchecked because it extends IllegalStateException, so callers need not declare it.
   */
  public AudioUrlInvalidException(String url) {
    super("The url does not appear valid: " + url);
  }
}
