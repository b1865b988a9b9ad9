package video.downloader.mp3downloader.jcplayer.JcPlayerException;

/**
 * This runtime exception is thrown when playlist list is empty or null.
 */

public class AudioListNullPointerException extends NullPointerException {
  /**
   * Unchecked, and any catch of NullPointerException also catches it. It is used for empty lists
   * as well as null ones.
   */
  public AudioListNullPointerException() {
    super("The playlist is empty or null");
  }
}
