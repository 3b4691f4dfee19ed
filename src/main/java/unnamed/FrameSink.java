/*
 * Callback interface that extends SinkCallback with accept, which receives a FrameSource.
 */
package unnamed;

public interface FrameSink extends SinkCallback
{
    void accept(final FrameSource source);
}
