package unnamed;

/**
 * Queues the samples of one track.
 */
public final class SampleBuffer implements TrackSink {
}
