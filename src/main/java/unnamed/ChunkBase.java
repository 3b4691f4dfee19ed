/*
 * Holds what to load for one chunk, fixed at construction: the source and spec, the track format,
 * the reason and data of the track selection, and the time span from startTimeUs to endTimeUs.
 */
package unnamed;

/**
 * A unit of media to load; type 1 is media data.
 */
public abstract class ChunkBase {
    public final ByteSource source;
    public final SourceSpec spec;
    public final int type;
    public final TrackFormat format;
    public final int selectionReason;
    public final Object selectionData;
    public final long startTimeUs;
    public final long endTimeUs;

    public ChunkBase(ByteSource source, SourceSpec spec, int type, TrackFormat format, int selectionReason,
            Object selectionData, long startTimeUs, long endTimeUs) {
        this.source = source;
        this.spec = spec;
        this.type = type;
        this.format = format;
        this.selectionReason = selectionReason;
        this.selectionData = selectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
