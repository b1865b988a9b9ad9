package video.downloader.mp3downloader.jcplayer.JcPlayerException;

/**
 * This checked exception is thrown when raw file id is an invalid id.
 */

public class AudioRawInvalidException extends Exception {
  /**
   * The id is taken as a String, so a numeric resource id has to be converted before it is passed.
   */
  public AudioRawInvalidException(String id) {
    super("Not a valid raw file id: " + id);
  }
}
