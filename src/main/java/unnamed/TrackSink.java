package unnamed;

/**
 * Takes the format and samples of one track.
 */
public interface TrackSink {
}
