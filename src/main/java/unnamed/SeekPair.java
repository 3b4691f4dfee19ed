package unnamed;

/**
 * The seek points at or before and after a time; the same point when there is only one.
 */
public final class SeekPair {
    public final SeekPosition first;
    public final SeekPosition second;

    public SeekPair(SeekPosition first, SeekPosition second) {
        this.first = first;
        this.second = second;
    }
}
