package unnamed;

/**
 * Selects a key of a TimedCues: 6 its start, 7 its duration.
 */
public final class SelectorFunction {
    public final int kind;

    public SelectorFunction(int kind) {
        this.kind = kind;
    }

    public Object apply(Object input) {
        TimedCues cues = (TimedCues) input;
        return kind == 6 ? cues.startUs : cues.durationUs;
    }
}
