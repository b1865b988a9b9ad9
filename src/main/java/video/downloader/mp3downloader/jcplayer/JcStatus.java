package video.downloader.mp3downloader.jcplayer;

/**
 * What a status listener hears with each state: the track and where playback stands, in
 * milliseconds (both 0 while the track is not prepared).
 */
public class JcStatus {

    private JcAudio mJcAudio;
    private int mCurrentPosition;
    private int mDuration;

    JcStatus(JcAudio jcAudio, int currentPosition, int duration) {
        mJcAudio = jcAudio;
        mCurrentPosition = currentPosition;
        mDuration = duration;
    }

    public JcAudio getJcAudio() {
        return mJcAudio;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getDuration() {
        return mDuration;
    }
}
