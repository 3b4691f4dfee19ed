package unnamed;

/**
 * A group of cues shown from startUs for durationUs; endUs is unset when either is.
 */
public final class TimedCues {
    public final FrozenList cues;
    public final long startUs;
    public final long durationUs;
    public final long endUs;

    public TimedCues(FrozenList cues, long startUs, long durationUs) {
        this.cues = cues;
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.endUs = startUs == -9223372036854775807L || durationUs == -9223372036854775807L
                ? -9223372036854775807L : startUs + durationUs;
    }
}
