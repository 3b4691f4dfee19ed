package unnamed;

/**
 * Keeps groups of cues with their times and answers which are active at a time.
 */
public interface CueResolver {
    boolean addCue(TimedCues timedCues, long n);

    void clear();

    FrozenList getCuesAt(long n);

    long nextBoundaryAfter(long n);

    long previousBoundary(long n);

    void removeCuesBefore(long n);
}
