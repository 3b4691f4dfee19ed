package unnamed;

/**
 * Finds the seek points for a time, and the time of a byte position.
 */
public interface SeekIndex {
    long getDurationUs();

    long getStartPositionUs();

    long getStartTimeUs();

    int getAverageBitrate();

    SeekPair getSeekPoints(long timeUs);

    long getTimeUs(long position);

    boolean isSeekable();
}
