package unnamed;

/**
 * Takes a track's samples and drops them.
 */
public final class DiscardingSink implements TrackSink {
}
