/*
 * Abstract chunk that extends ChunkBase with the index of its last item, passing 1 as the third
 * base argument, and leaves subclasses to say whether it is the final chunk.
 */
package unnamed;

public abstract class TimedChunk extends ChunkBase
{
    public final long lastIndex;
    
    public TimedChunk(final ByteSource source, final SourceSpec spec, final TrackFormat format, final int selectionReason, final Object selectionData, final long startTime, final long endTime, final long lastIndex) {
        super(source, spec, 1, format, selectionReason, selectionData, startTime, endTime);
        format.getClass();
        this.lastIndex = lastIndex;
    }
    
    /**
     * An index of -1 means unknown and stays -1; otherwise the next index is one more, so 5 gives
     * 6.
     */
    public long getNextIndex() {
        final long lastIndex = this.lastIndex;
        long next;
        if (lastIndex != -1L) {
            next = lastIndex + 1L;
        }
        else {
            next = -1L;
        }
        return next;
    }
    
    public abstract boolean isLastChunk();
}
